/*
 * Holds an agency's identity, contact details, address lines and approval status, and flattens
 * them into an Android Parcel. writeToParcel emits the fields in a fixed order, with booleans as 1
 * or 0 and ModsComponent written inline, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Gson fills agencyId from the JSON key "id".
 */
package org.garrania.android.models.affiliation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Represents an agency.
 */
data class Agency(
    @SerializedName("id") var agencyId: String = "",
    var name: String = "",
    var hasModsComponent: Boolean = false,
    var modsComponent: ModsComponent = ModsComponent(false,""),
    var state: String = "",
    var city: String = "",
    var zipCode: String = "",
    var primaryPhoneNumber: String = "",
    var primaryExtension: String = "",
    var secondaryPhoneNumber: String = "",
    var secondaryExtension: String = "",
    var address: MutableList<String> = mutableListOf(),
    var requestedOn: String = "",
    var isApproved: Boolean = false
) : Parcelable
{
    // Reads the fields in exactly the order writeToParcel writes them, so reordering either side
    // shifts every later value. Each !! throws if a string or the address list comes back null.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        ModsComponent.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        parcel.readInt() != 0) {
    }

    // For example, city "Springfield", state "IL" and zipCode "62701" give "Springfield, IL
    // 62701".
    fun cityStateZip(): String {
        return "$city, $state $zipCode"
    }

    fun cityState(): String {
        return "$city, $state"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agencyId)
        parcel.writeString(name)
        parcel.writeInt(if (hasModsComponent) 1 else 0)
        // ModsComponent's two values go in place here, so the Parcel constructor reads them at
        // this same point through ModsComponent.CREATOR.
        modsComponent.writeToParcel(parcel, flags)
        parcel.writeString(state)
        parcel.writeString(city)
        parcel.writeString(zipCode)
        parcel.writeString(primaryPhoneNumber)
        parcel.writeString(primaryExtension)
        parcel.writeString(secondaryPhoneNumber)
        parcel.writeString(secondaryExtension)
        parcel.writeStringList(address)
        parcel.writeString(requestedOn)
        parcel.writeInt(if (isApproved) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Agency> {
        override fun createFromParcel(parcel: Parcel): Agency {
            return Agency(parcel)
        }

        override fun newArray(size: Int): Array<Agency?> {
            return arrayOfNulls(size)
        }
    }
}
