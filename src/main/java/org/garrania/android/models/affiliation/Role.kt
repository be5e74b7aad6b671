/*
 * Holds a user's role with its approval flags and lets it travel as an Android Parcelable.
 * writeToParcel writes the fields in a fixed order and Creator reads them back in that same order.
 */
package org.garrania.android.models.affiliation

import android.os.Parcel
import android.os.Parcelable

data class Role(var id: Int = -1,
                var name: String = "",
                var requestedOn: String = "",
                var isProviderRole: Boolean = false,
                var isOemsRole: Boolean = false,
                var isApproved: Boolean = false) : Parcelable {

    class Creator : Parcelable.Creator<Role> {
        /**
         * Reads must follow writeToParcel's order exactly, or every later field gets the wrong
         * value; the !! throws if a null string was read.
         */
        override fun createFromParcel(parcel: Parcel) = Role(
                id = parcel.readInt(),
                name = parcel.readString()!!,
                requestedOn = parcel.readString()!!,
                isProviderRole = parcel.readInt() != 0,
                isOemsRole = parcel.readInt() != 0,
                isApproved = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Role?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which the Parcelable mechanism requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Role> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
            writeString(name)
            writeString(requestedOn)
            // Booleans are written as 1 or 0, and createFromParcel reads any nonzero int as true.
            writeInt(if (isProviderRole) 1 else 0)
            writeInt(if (isOemsRole) 1 else 0)
            writeInt(if (isApproved) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0
}
