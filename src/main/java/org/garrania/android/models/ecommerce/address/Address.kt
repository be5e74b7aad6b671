/*
 * Holds a postal address whose state field is mapped from the JSON key "state", and formats it two
 * ways: a multi-line display string and a comma-joined geocoder query. It round-trips through a
 * parcel in declaration order, and street2 is the only field read back as possibly null.
 */
package org.garrania.android.models.ecommerce.address

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.garrania.android.utility.extensionfunctions.isUSA

data class Address(
    var street1: String = "",
    var street2: String? = null,
    var city: String = "",
    @SerializedName("state") var stateCode: String = "",
    var country: String = "",
    var postalCode: String = ""
) : Parcelable {

    private fun streetAddress(): String {
        // A null or empty street2 is dropped, so street1 "1 Main St" with street2 "" gives just "1
        // Main St".
        return if (street2.isNullOrEmpty()) street1 else "$street1\n$street2"
    }

    fun addressLine(): String {
        // When country.isUSA() is true the country is left off; otherwise it follows the postal
        // code, as in "Paris, IDF 75001, France".
        return if (country.isUSA()) {
            "${streetAddress()}\n$city, $stateCode $postalCode"
        } else {
            "${streetAddress()}\n$city, $stateCode $postalCode, $country"
        }
    }

    fun geocoderAddress(): String {
        // street2 is not included, and every space becomes a plus sign, so street1 "1 Main St" and
        // city "Austin" give "1+Main+St,Austin,...".
        return "$street1,$city,$stateCode,$postalCode,$country".replace(" ", "+")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(street1)
        parcel.writeString(street2)
        parcel.writeString(city)
        parcel.writeString(stateCode)
        parcel.writeString(country)
        parcel.writeString(postalCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
