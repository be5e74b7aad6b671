/*
 * Carries a pending request's name, role, agency, ids and request time between Android components
 * as a Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR reads them back
 * in that same order, so any field change must be made on both sides together.
 */
package org.garrania.android.models.mdto.to

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.enumerations.user.access.ApplicationRole
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.models.affiliation.Role

data class PendingRequest(var firstName: String, var lastName: String, var role: Role,
                          var agency: Agency = Agency(), var pendingId: String = "",
                          var userId: Int = 0, var requestedOn: String) : Parcelable {


    /**
     * Converts the stored Role to an ApplicationRole by looking up its id.
     */
    fun role(): ApplicationRole {

        return ApplicationRole.fromId(this.role.id)
    }

    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {

        writeString(firstName)
        writeString(lastName)
        // Role and Agency are written inline through their own writeToParcel, so createFromParcel
        // must read them with their CREATORs at this exact position.
        this@PendingRequest.role.writeToParcel(parcel, flags)
        agency.writeToParcel(parcel, flags)
        writeString(pendingId)
        writeInt(userId)
        writeString(requestedOn)
    }

    val fullName: String get() {

        return "$firstName $lastName"
    }

    companion object CREATOR : Parcelable.Creator<PendingRequest> {
        override fun createFromParcel(parcel: Parcel): PendingRequest {

            // Arguments are read in the order writeToParcel wrote them.
            return PendingRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                Role.CREATOR.createFromParcel(parcel),
                Agency.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PendingRequest?> {

            return arrayOfNulls(size)
        }
    }
}
