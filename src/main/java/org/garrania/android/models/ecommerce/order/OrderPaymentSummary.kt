/*
 * Describes the payment option used for an order and parcels its four fields in declaration order,
 * which createFromParcel reads back by position.
 */
package org.garrania.android.models.ecommerce.order

import android.os.Parcel
import android.os.Parcelable

data class OrderPaymentSummary(
    var paymentOptionID: Int,
    var paymentOptionName: String,
    var paymentOptionDisplayName: String,
    var paymentIdentifier: String
) : Parcelable {
    /**
     * Falls back to the display name only when paymentIdentifier is the empty string. For example,
     * an identifier of "" with display name "Card" returns "Card", and any non-empty identifier is
     * returned unchanged.
     */
    fun paymentId(): String {
        return if (paymentIdentifier == "") {
            paymentOptionDisplayName
        } else {
            paymentIdentifier
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(paymentOptionID)
        parcel.writeString(paymentOptionName)
        parcel.writeString(paymentOptionDisplayName)
        parcel.writeString(paymentIdentifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderPaymentSummary> {
        override fun createFromParcel(parcel: Parcel): OrderPaymentSummary {
            // Arguments are read in the order writeToParcel wrote them, and a null string fails
            // the !! check.
            return OrderPaymentSummary(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OrderPaymentSummary?> {
            return arrayOfNulls(size)
        }
    }
}
