/*
 * Holds payment parameters that Gson fills from a JSON response, with the @SerializedName keys
 * mapping JSON names such as "orderNO", "timestamp", "totalFee" and "wxpackage" onto differently
 * named fields. The fields are exposed read-only through getters. Parcelable support lets a parsed
 * instance be handed between Android components. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.norrerix.uqbike.pay.wxpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Pay implements Parcelable {
    @SerializedName("noncestr")
    private String noncestr;
    /**
     * The JSON key is "orderNO", not the field name, so renaming this field is harmless but
     * changing the annotation value breaks parsing.
     */
    @SerializedName("orderNO")
    private String orderId;
    @SerializedName("prepayid")
    private String prepayid;
    @SerializedName("sign")
    private String sign;
    @SerializedName("timestamp")
    private String time;
    @SerializedName("totalFee")
    private String fee;
    @SerializedName("wxpackage")
    private String wxPackage;

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public String getFee() {
        return fee;
    }

    public String getWxPackage() {
        return wxPackage;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in a fixed order that Pay(Parcel) reads back one by one, so adding
        // or reordering a field means changing both methods identically.
        dest.writeString(this.noncestr);
        dest.writeString(this.orderId);
        dest.writeString(this.prepayid);
        dest.writeString(this.sign);
        dest.writeString(this.time);
        dest.writeString(this.fee);
        dest.writeString(this.wxPackage);
    }

    /**
     * Gson can build instances through this no-argument constructor and then set the private
     * fields by reflection.
     */
    public Pay() {
    }

    protected Pay(Parcel in) {
        this.noncestr = in.readString();
        this.orderId = in.readString();
        this.prepayid = in.readString();
        this.sign = in.readString();
        this.time = in.readString();
        this.fee = in.readString();
        this.wxPackage = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Pay objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Pay> CREATOR = new Parcelable.Creator<Pay>() {
        @Override
        public Pay createFromParcel(Parcel source) {
            return new Pay(source);
        }

        @Override
        public Pay[] newArray(int size) {
            return new Pay[size];
        }
    };
}
