/*
 * Describes a program and makes it Parcelable so it can be passed inside a Parcel. writeToParcel
 * writes six strings, then the accredited flag as an int, then the contact fields inline. CREATOR
 * reads them back in that same order, so both sides must change together.
 */
package org.garrania.android.models.program

import android.os.Parcel
import android.os.Parcelable

data class Program(
    var name: String = "",
    var displayName: String = "",
    var director: String = "",
    var code: String = "",
    var stateCode: String = "",
    var levelName: String = "",
    var accredited: Boolean = false,
    var contactInformation: ProgramContactInfo = ProgramContactInfo()
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(displayName)
        parcel.writeString(director)
        parcel.writeString(code)
        parcel.writeString(stateCode)
        parcel.writeString(levelName)
        // Stored as 1 or 0; createFromParcel maps any nonzero int back to true.
        parcel.writeInt(if (accredited) 1 else 0)
        // Contact info is written inline, without a class name header
        contactInformation.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Program> {
        override fun createFromParcel(parcel: Parcel): Program {
            // Reads follow the write order exactly, and ProgramContactInfo starts reading right
            // where the accredited int ends.
            return Program(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                ProgramContactInfo.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Program?> {
            return arrayOfNulls(size)
        }
    }
}
