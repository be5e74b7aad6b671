/*
 * Holds a program's postal and contact details, formats them as display text or a geocoder query,
 * and parcels them as eight strings. fullAddress joins streetInfo and cityStateZip with a newline.
 * writeToParcel and createFromParcel use the same field order, and Program embeds this layout
 * inline.
 */
package org.garrania.android.models.program

import android.os.Parcel
import android.os.Parcelable

data class ProgramContactInfo(
    var street1: String = "",
    var street2: String = "",
    var city: String = "",
    var state: String = "",
    var country: String = "",
    var postalCode: String = "",
    var phoneNumber: String = "N/A",
    var emailAddress: String = "N/A"
): Parcelable {

    fun fullAddress() = streetInfo() + "\n" + cityStateZip()

    /**
     * Leaves out street2, phone and email, and turns spaces into plus signs, so street1 "12 Oak
     * St" with city "New York" gives "12+Oak+St,New+York,...".
     */
    fun geocoderAddress() = "${street1},${city},${state},$postalCode,$country".replace(" ", "+")

    // Upper-cases the first letter of city and state
    fun cityStateZip() = "${city.replaceFirstChar { it.uppercase() }}, ${state.replaceFirstChar { it.uppercase() }} ${postalCode}"

    /**
     * A blank street2 is dropped so fullAddress shows no empty line.
     */
    fun streetInfo() = if (street2.isNotBlank())
            "${street1}\n${street2}"
        else
            street1

    /**
     * This order must match the constructor argument order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(street1)
        parcel.writeString(street2)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(country)
        parcel.writeString(postalCode)
        parcel.writeString(phoneNumber)
        parcel.writeString(emailAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProgramContactInfo> {
        override fun createFromParcel(parcel: Parcel): ProgramContactInfo {
            return ProgramContactInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProgramContactInfo?> {
            return arrayOfNulls(size)
        }
    }
}
