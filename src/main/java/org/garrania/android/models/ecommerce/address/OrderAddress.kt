/*
 * Holds an order's contact and shipping details along with its order id, and builds a single-line
 * address from the address fields. All eight fields go to a parcel in declaration order, and
 * createFromParcel reads them back in the same order with every string forced non-null.
 */
package org.garrania.android.models.ecommerce.address

import android.os.Parcel
import android.os.Parcelable

data class OrderAddress(var personalName: String,
                        var address: String,
                        var city: String,
                        var state: String,
                        var country: String,
                        var zip: String,
                        var phone: String,
                        var orderId: Int) : Parcelable {

    fun fullAddress(): String {
        // An empty state is skipped so that no double space appears, giving "5 Rue X Paris 75001
        // France".
        return if (state.isEmpty()) {
            "$address $city $zip $country"
        } else {
            "$address $city ${state} $zip $country"
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(personalName)
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(country)
        parcel.writeString(zip)
        parcel.writeString(phone)
        // orderId goes last as an int, so the reader takes seven strings before readInt;
        // reordering either side would misread fields.
        parcel.writeInt(orderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderAddress> {
        override fun createFromParcel(parcel: Parcel): OrderAddress {
            return OrderAddress(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<OrderAddress?> {
            return arrayOfNulls(size)
        }
    }
}
