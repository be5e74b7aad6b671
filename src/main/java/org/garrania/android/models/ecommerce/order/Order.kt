package org.garrania.android.models.ecommerce.order

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import org.garrania.android.models.ecommerce.address.OrderAddress
import org.garrania.android.models.ecommerce.store.CouponCode
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.utility.extensionfunctions.toMMMMddyyyy
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.utility.extensionfunctions.fromWindowsToDateTime

data class Order (
        /**
         * The order ID
         */
        @SerializedName("orderId")
        var id: Int,

        /**
         * The invoice number of the order
         */
        var invoiceNumber: Int,

        /**
         * The total amount of the order
         */
        var total: Double,

        /**
         * The cost of just the tax on the order
         */
        var tax: Double,

        /**
         * The cost of just the shipping on the order
         */
        var shipping: Double,

        /**
         * The date the order was placed in Windows format.
         */
        var date: String,

        /**
         * The shipping tracking number of the order
         */
        var trackingNumber: String,

        /**
         * The GUID (global unique ID) that corresponds with the order
         */
        @SerializedName("orderGUID")
        var guid: String,

        /**
         * The summary of the payment that was used to complete the order
         */
        var paymentMethod: OrderPaymentSummary?,

        /**
         * The name/address summary used for billing
         */
        var billingAddress: OrderAddress,

        // The name/address summary that indicates where the order should be mailed to
        var shippingAddress: OrderAddress?,

        /**
         * The current status of the order
         */
        @SerializedName("orderStatus")
        var status: OrderStatus,

        /**
         * All of the items that were included in the order
         */
        @SerializedName("orderItems")
        var items: ArrayList<OrderItem> = ArrayList(),

        /**
         * The other payment methods (coupon codes) used on the order
         */
        var otherPaymentMethods: ArrayList<CouponCode> = ArrayList(),

        /**
         * The receipt content of the order
         */
        @SerializedName("receiptContent")
        var receipt: String
): Parcelable {
    fun shippingCost(): String {
        // Only an exact 0.0 shows "FREE"; any other amount, even 0.001, goes through toMoney.
        return if(shipping == 0.0) "FREE"
               else shipping.toMoney()
    }

    fun taxCost(): String = tax.toMoney()

    fun datePlacedLong(): String = date.toMMMMddyyyy()

    fun datePlaced(): String = date.fromWindowsToString()

    fun dateObject(): Calendar = date.fromWindowsToDateTime()

    /**
     * With three items titled "Pen" first, this gives "Pen (+2 more items)"; two items still read
     * "more items".
     */
    fun title(): String {
        return when(items.size) {
            0 -> "Empty Order"
            1 -> items.first().description
            else -> "${items.first().description} (+${items.size - 1} more items)"
        }
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format and must match createFromParcel read for read; any
     * reorder or insertion shifts every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(invoiceNumber)
        out.writeDouble(total)
        out.writeDouble(tax)
        out.writeDouble(shipping)
        out.writeString(date)
        out.writeString(trackingNumber)
        out.writeString(guid)

        // A 0/1 int marks whether a nullable object follows; the reader checks this marker before
        // it builds the object.
        if(paymentMethod == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            paymentMethod!!.writeToParcel(out, flags)
        }

        billingAddress.writeToParcel(out, flags)

        if(shippingAddress == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            shippingAddress!!.writeToParcel(out, flags)
        }

        status.writeToParcel(out, flags)

        // The count goes before the elements so the reader knows how many to read; an empty list
        // writes only a 0.
        out.writeInt(items.size)
        items.forEach { it.writeToParcel(out, flags) }

        out.writeInt(otherPaymentMethods.size)
        otherPaymentMethods.forEach { it.writeToParcel(out, flags) }

        out.writeString(receipt)
    }

    class Creator : Parcelable.Creator<Order> {
        /**
         * Reads mirror writeToParcel exactly, so a change to either side must be made to both.
         */
        override fun createFromParcel(parcel: Parcel): Order {
            val id = parcel.readInt()
            val invoiceNumber = parcel.readInt()
            val total = parcel.readDouble()
            val tax = parcel.readDouble()
            val shipping = parcel.readDouble()
            // The !! holds because writeToParcel always writes these non-null String fields; a
            // parcel from elsewhere with a null here would throw.
            val date = parcel.readString()!!
            val trackingNumber = parcel.readString()!!
            val guid = parcel.readString()!!

            val paymentMethod: OrderPaymentSummary? = if(parcel.readInt() != 0) OrderPaymentSummary.CREATOR.createFromParcel(parcel) else null
            val billingAddress: OrderAddress = OrderAddress.CREATOR.createFromParcel(parcel)
            val shippingAddress: OrderAddress? = if(parcel.readInt() != 0) OrderAddress.CREATOR.createFromParcel(parcel) else null
            val status: OrderStatus = OrderStatus.CREATOR.createFromParcel(parcel)

            // The count also pre-sizes the list, so 3 gives an ArrayList of capacity 3 filled by
            // three reads.
            val listCount = parcel.readInt()
            val items: ArrayList<OrderItem> = ArrayList(listCount)
            for(index in 0 until listCount)
                items.add(OrderItem.CREATOR.createFromParcel(parcel))

            val otherPaymentMethodsCount = parcel.readInt()
            val otherPaymentMethods: ArrayList<CouponCode> = ArrayList(otherPaymentMethodsCount)
            for(index in 0 until otherPaymentMethodsCount)
                otherPaymentMethods.add(CouponCode.CREATOR.createFromParcel(parcel))

            val receipt: String = parcel.readString()!!

            return Order(id, invoiceNumber, total, tax, shipping, date, trackingNumber, guid,
                    paymentMethod, billingAddress, shippingAddress, status, items, otherPaymentMethods,
                    receipt)
        }

        override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Order> = Creator()
    }
}
