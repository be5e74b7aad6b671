/*
 * Bundles request, provider, sign, role, agency and date fields as a Parcelable so they can be
 * passed between Android components. Every field has a default (-1 for the Ints, an empty string
 * for the Strings), so an instance can be built with no arguments and filled in later. The parcel
 * is read by position: writeToParcel writes the five Ints and then the six Strings in constructor
 * order.
 */
package org.garrania.android.models.mdto.newgroup

import android.os.Parcel
import android.os.Parcelable

data class InactiveToActiveRequest(
        var requestId: Int = -1, var providerId: Int = -1, var activeStatus: Int = -1,
        var signId: Int = -1, var signPermission: Int = -1, var signName: String = "",
        var roleName: String = "", var agencyId: String = "", var agencyName: String = "",
        var signDate: String = "", var requestDate: String = "" ) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(requestId)
        writeInt(providerId)
        writeInt(activeStatus)
        writeInt(signId)
        writeInt(signPermission)
        writeString(signName)
        writeString(roleName)
        writeString(agencyId)
        writeString(agencyName)
        writeString(signDate)
        writeString(requestDate)
        Unit
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InactiveToActiveRequest> = object : Parcelable.Creator<InactiveToActiveRequest> {

            // Reads the five Ints and then the six Strings in the order they were written. A new
            // field must go into the same position here and in writeToParcel.
            override fun createFromParcel(parcel: Parcel): InactiveToActiveRequest {
                return InactiveToActiveRequest(
                        parcel.readInt(), parcel.readInt(), parcel.readInt(),
                        parcel.readInt(), parcel.readInt(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<InactiveToActiveRequest?> = kotlin.arrayOfNulls(size)
        }
    }
}
