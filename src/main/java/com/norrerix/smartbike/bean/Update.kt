/*
 * Holds update metadata read from an update XML element and carries it between Android components
 * as a Parcelable. Simple XML fills the fields; unknown elements are skipped because strict is
 * false. The parcel constructor and writeToParcel must read and write the three fields in the same
 * order.
 */
package com.norrerix.smartbike.bean

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "update", strict = false)
class Update() : Parcelable {
    @field:Element(name = "v")
    var version: Int = 0

    @field:Element(name = "u", required = false)
    var apkPath: String? = null

    /**
     * Raw force flag from element f; only the value 1 means forced, so 0 or 2 both make
     * forceUpdate false.
     */
    @field:Element(name = "f")
    var forceUpdateImpl: Int = 0

    val forceUpdate: Boolean
        get() = forceUpdateImpl == 1

    /**
     * Reads version, apkPath and forceUpdateImpl in the order writeToParcel wrote them; reordering
     * either side scrambles the fields.
     */
    constructor(parcel: Parcel) : this() {
        version = parcel.readInt()
        apkPath = parcel.readString()
        forceUpdateImpl = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeInt(version)
        dest?.writeString(apkPath)
        dest?.writeInt(forceUpdateImpl)
    }

    override fun toString(): String {
        return "Update(version=$version, apkPath=$apkPath, forceUpdateImpl=$forceUpdateImpl)"
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Update> {
        override fun createFromParcel(parcel: Parcel): Update {
            return Update(parcel)
        }

        override fun newArray(size: Int): Array<Update?> {
            return arrayOfNulls(size)
        }
    }
}
