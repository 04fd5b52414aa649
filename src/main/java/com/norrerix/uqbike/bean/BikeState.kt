/*
 * Carries one bike's reported state, which Gson fills from JSON and Android components pass as a
 * Parcelable. The parcel constructor and writeToParcel must handle the same fields in the same
 * order with matching types, because a Parcel is read back in sequence with no keys. Adding or
 * reordering a field on only one side shifts every later value.
 */
package com.norrerix.uqbike.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BikeState() : Parcelable, Serializable {
    @SerializedName("machineId")
    var machineId: Int = 0
        internal set
    @SerializedName("userCode")
    var userCode: String? = null
        internal set
    @SerializedName("posDt")
    var posDt: String? = null
        internal set
    @SerializedName("batDt")
    var batDt: String? = null
        internal set
    @SerializedName("lon")
    var lon: Double = 0.0
        internal set
    @SerializedName("lat")
    var lat: Double = 0.0
        internal set
    @SerializedName("lonC")
    var lonC: Double = 0.0
        internal set
    @SerializedName("latC")
    var latC: Double = 0.0
        internal set
    @SerializedName("soc")
    var soc: String? = null
        internal set
    @SerializedName("batteryEI")
    var batteryEI: String? = null
        internal set
    @SerializedName("batteryEU")
    var batteryEU: String? = null
        internal set
    /**
     * The JSON key socPercent lands here. The keys surplusMileage and isBorrow below are renamed
     * the same way, so the Kotlin names differ from the wire names.
     */
    @SerializedName("socPercent")
    var powerRemain: Int = 0
        internal set
    @SerializedName("surplusMileage")
    var mileageRemain: String? = null
        internal set
    @SerializedName("isBorrow")
    var isBorrowInternal: Int = 0
        internal set
    @SerializedName("generation")
    var generation: Int = 0
        internal set

    /**
     * Only the exact value 1 means borrowed; 0, 2 or any other value returns false.
     */
    fun isBorrow() = isBorrowInternal == 1

    /**
     * Reads values in writeToParcel's order, and nullable strings come back as null when null was
     * written.
     */
    constructor(parcel: Parcel) : this() {
        machineId = parcel.readInt()
        userCode = parcel.readString()
        posDt = parcel.readString()
        batDt = parcel.readString()
        lon = parcel.readDouble()
        lat = parcel.readDouble()
        lonC = parcel.readDouble()
        latC = parcel.readDouble()
        soc = parcel.readString()
        batteryEI = parcel.readString()
        batteryEU = parcel.readString()
        powerRemain = parcel.readInt()
        mileageRemain = parcel.readString()
        isBorrowInternal = parcel.readInt()
        generation = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(machineId)
        parcel.writeString(userCode)
        parcel.writeString(posDt)
        parcel.writeString(batDt)
        parcel.writeDouble(lon)
        parcel.writeDouble(lat)
        parcel.writeDouble(lonC)
        parcel.writeDouble(latC)
        parcel.writeString(soc)
        parcel.writeString(batteryEI)
        parcel.writeString(batteryEU)
        parcel.writeInt(powerRemain)
        parcel.writeString(mileageRemain)
        parcel.writeInt(isBorrowInternal)
        parcel.writeInt(generation)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static field named CREATOR, which the companion's
     * name provides.
     */
    companion object CREATOR : Parcelable.Creator<BikeState> {
        override fun createFromParcel(parcel: Parcel): BikeState {
            return BikeState(parcel)
        }

        override fun newArray(size: Int): Array<BikeState?> {
            return arrayOfNulls(size)
        }
    }
}
