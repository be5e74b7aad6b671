/*
 * Holds a customer's email, saved addresses and payment methods, filled from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel writes the email, then each
 * list as a count followed by its items, and Creator.createFromParcel reads the same fields back
 * in that exact order, so the two methods must change together.
 */
package org.garrania.android.models.ecommerce.customer

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import org.garrania.android.models.ecommerce.address.ValidatedAddress

data class Customer(
        var emailAddress: String = "",
        @SerializedName("addresses")
        var shippingAddresses: ArrayList<ValidatedAddress> = ArrayList(),
        @SerializedName("formsOfPayment")
        var paymentMethods: ArrayList<PaymentMethod> = ArrayList()) : Parcelable
{
    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeString(this.emailAddress)
        // The count goes before the items so createFromParcel knows how many addresses to read;
        // two addresses write 2, then both entries.
        parcel.writeInt(this.shippingAddresses.size)
        for (address in this.shippingAddresses)
        {
            address.writeToParcel(parcel, flags)
        }
        parcel.writeInt(this.paymentMethods.size)
        for (method in this.paymentMethods)
        {
            method.writeToParcel(parcel, flags)
        }
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<Customer> = Creator()
    }

    class Creator : Parcelable.Creator<Customer>
    {
        override fun createFromParcel(parcel: Parcel): Customer
        {
            // A null string read back becomes an empty email, matching the constructor default.
            val emailAddress = parcel.readString() ?: ""
            val addresses = mutableListOf<ValidatedAddress>()
            val numShippingAddresses = parcel.readInt()
            // Each item is read by the element type's own CREATOR, which must consume exactly what
            // its writeToParcel wrote, or later fields shift.
            for (i in 0 until numShippingAddresses) addresses.add(ValidatedAddress.CREATOR.createFromParcel(parcel))
            val paymentMethods = mutableListOf<PaymentMethod>()
            val numPaymentMethods = parcel.readInt()
            for (i in 0 until numPaymentMethods) paymentMethods.add(PaymentMethod.CREATOR.createFromParcel(parcel))

            return Customer(
                    emailAddress = emailAddress,
                    shippingAddresses = ArrayList(addresses),
                    paymentMethods = ArrayList(paymentMethods))
        }

        override fun newArray(size: Int): Array<Customer?>
        {
            return arrayOfNulls<Customer>(size)
        }
    }
}
