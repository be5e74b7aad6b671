/*
 * Carries a flag and a code, and parcels them as an int of 1 or 0 followed by a string, which are
 * read back in that order through CREATOR.
 */
package org.garrania.android.models.affiliation

import android.os.Parcel
import android.os.Parcelable

data class ModsComponent(var isNullComponent: Boolean = false, var code: String = "") : Parcelable {
    /**
     * Reads in writeToParcel's order, and !! throws if code was parcelled as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isNullComponent) 1 else 0)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModsComponent> {
        override fun createFromParcel(parcel: Parcel): ModsComponent {
            return ModsComponent(parcel)
        }

        override fun newArray(size: Int): Array<ModsComponent?> {
            return arrayOfNulls(size)
        }
    }
}
