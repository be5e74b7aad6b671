/*
 * Holds an order's status id, name, color and display name. The defaults let OrderConfirmation
 * start with an empty status.
 */
package org.garrania.android.models.ecommerce.order

import android.os.Parcel
import android.os.Parcelable

data class OrderStatus(
    var id: Int = 0,
    var name: String = "",
    var color: String = "",
    var displayName: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(color)
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderStatus> {
        /**
         * Reads the four fields by position in writeToParcel's order, so OrderConfirmation can
         * call this partway through its own parcel and go on reading right after the fourth
         * string.
         */
        override fun createFromParcel(parcel: Parcel): OrderStatus {
            return OrderStatus(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OrderStatus?> {
            return arrayOfNulls(size)
        }
    }
}
