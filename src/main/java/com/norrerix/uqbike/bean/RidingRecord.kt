/*
 * Holds a ride record that Gson fills from JSON and that moves between Android components as a
 * Parcelable. The JSON key userCode fills machineNO, and money fills fee. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order. Adding a field therefore means
 * adding it at the same position in both.
 */
package com.norrerix.uqbike.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RidingRecord() : Parcelable {
    @SerializedName("userId")
    var userId: String? = null
    @SerializedName("accountId")
    var accountId: String? = null
    @SerializedName("machineId")
    var machineId: String? = null
    @SerializedName("userCode")
    var machineNO: String? = null
    @SerializedName("startTime")
    var startTime: String? = null
    @SerializedName("endTime")
    var endTime: String? = null
    @SerializedName("stopTime")
    var stopTime: Int = 0
    @SerializedName("money")
    var fee: Double = 0.toDouble()
    @SerializedName("remark")
    var remark: String? = null
    @SerializedName("mileage")
    var mileage: Double = 0.toDouble()
    @SerializedName("generation")
    var generation: Int = 0

    /**
     * Reads in exactly the order writeToParcel writes. A swapped or missing read shifts every
     * later value and can misread types.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        accountId = parcel.readString()
        machineId = parcel.readString()
        machineNO = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
        stopTime = parcel.readInt()
        fee = parcel.readDouble()
        remark = parcel.readString()
        mileage = parcel.readDouble()
        generation = parcel.readInt()
    }

    /**
     * flags is not used; every field is written the same way each time.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(accountId)
        parcel.writeString(machineId)
        parcel.writeString(machineNO)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeInt(stopTime)
        parcel.writeDouble(fee)
        parcel.writeString(remark)
        parcel.writeDouble(mileage)
        parcel.writeInt(generation)
    }

    /**
     * 0 means the record holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR creates the static CREATOR field that Android looks up to
     * rebuild the record from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RidingRecord> {
        override fun createFromParcel(parcel: Parcel): RidingRecord {
            return RidingRecord(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, for the caller to fill.
         */
        override fun newArray(size: Int): Array<RidingRecord?> {
            return arrayOfNulls(size)
        }
    }

}
