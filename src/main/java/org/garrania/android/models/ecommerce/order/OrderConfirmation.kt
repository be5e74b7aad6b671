/*
 * Holds an order confirmation that Gson fills from the keys named in the SerializedName
 * annotations, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must agree on one field order: id, guid, tracking number, total, date,
 * the nested status, an item count followed by the items, and applicationType last. OrderStatus
 * and each CartItem write straight into the same parcel and are read back inline, so any change to
 * their layouts shifts everything after them.
 */
package org.garrania.android.models.ecommerce.order

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import org.garrania.android.models.ecommerce.store.CartItem

data class OrderConfirmation(
    @SerializedName("orderID") var id: Int = 0,
    @SerializedName("orderGUID") var guid: String = "",
    @SerializedName("orederTrackingNumber") var trackingNumber: String = "",
    @SerializedName("orderGrandTotal") var grandTotal: Double = 0.0,
    @SerializedName("orderDate") var date: String = "",
    @SerializedName("orderStatusData") var status: OrderStatus = OrderStatus(),
    @SerializedName("cartItems") var items: ArrayList<CartItem> = ArrayList(),
    var applicationType: Int = -1
) : Parcelable {
    /**
     * Returns true only when applicationType is exactly 1, so the default of -1 gives false.
     */
    fun containsRecertificationApplication(): Boolean {
        return applicationType == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(guid)
        parcel.writeString(trackingNumber)
        parcel.writeDouble(grandTotal)
        parcel.writeString(date)
        status.writeToParcel(parcel, flags)
        // Items are written as a count followed by each item's own parcel data
        parcel.writeInt(items.size)
        for (item in items) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(applicationType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderConfirmation> {
        override fun createFromParcel(parcel: Parcel): OrderConfirmation {
            val id = parcel.readInt()
            // Each readString()!! throws if the parcel holds null at that position, so it expects
            // parcels produced by writeToParcel.
            val guid = parcel.readString()!!
            val trackingNumber = parcel.readString()!!
            val grandTotal = parcel.readDouble()
            val date = parcel.readString()!!
            val status = OrderStatus.CREATOR.createFromParcel(parcel)
            val count = parcel.readInt()
            // The count read just before sizes the list, and a count of 0 skips the loop and
            // leaves an empty list.
            val items = ArrayList<CartItem>(count)
            for (i in 0 until count) {
                items.add(CartItem.CREATOR.createFromParcel(parcel))
            }
            // This is read last because writeToParcel writes it after all the items, and reading
            // it earlier would misalign the value.
            val applicationType = parcel.readInt()
            return OrderConfirmation(id, guid, trackingNumber, grandTotal, date, status, items, applicationType)
        }

        override fun newArray(size: Int): Array<OrderConfirmation?> {
            return arrayOfNulls(size)
        }
    }
}
