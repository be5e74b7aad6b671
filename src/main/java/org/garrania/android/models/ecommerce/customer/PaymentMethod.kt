/*
 * A parcelable model of a customer's payment method, covering card or bank account details plus a
 * billing address. writeToParcel writes the address first and then each field in a fixed order,
 * and Creator.createFromParcel reads them back in that same order, so the two must change
 * together. toJson exposes only the profile id, payment type and account name. accountType is an
 * index into the list from bankAccountTypes.
 */
package org.garrania.android.models.ecommerce.customer

import android.os.Parcel
import android.os.Parcelable

import org.garrania.android.enumerations.store.PaymentMethodType
import org.garrania.android.models.ecommerce.address.ValidatedAddress

/*
 * Kotlin representation of a customer's payment method
 */
data class PaymentMethod(

    var billTo: ValidatedAddress = ValidatedAddress(),

    var defaultPaymentProfile: Boolean = false,

    var customerPaymentProfileId: String? = "",

    var paymentType: Int = 0,

    var creditCardNumber: String = "",

    var creditCardType: String = "",

    var expirationDate: String = "",

    var accountNumber: String = "",

    var routingNumber: String = "",

    var bankName: String = "",

    var nameOnAccount: String = "",

    var accountType: Int = 0,

    var cardSecurityNumber: String = ""

) : Parcelable {

    fun type(): PaymentMethodType {
        return PaymentMethodType.fromId(paymentType)
    }

    fun bankAccountType(): String {
        // accountType 0 gives "Checking Account" and 1 gives "Savings Account". Any other value
        // throws IndexOutOfBoundsException.
        return bankAccountTypes()[accountType]
    }

    fun bankAccountId(input: String): Int {
        // Compares case-insensitively against the first label only. For example, "checking
        // account" gives 0, while "Savings Account" or any unrecognised text gives 1.
        return when (bankAccountTypes()[0].equals(input, true)) {
            true -> 0
            else -> 1
        }
    }

    fun bankAccountTypes(): ArrayList<String> {
        return arrayListOf("Checking Account", "Savings Account")
    }

    fun toJson(): Map<String, Any?> {
        // linkedMapOf keeps insertion order, so keys appear in the order they are added below.
        val map = linkedMapOf<String, Any?>()
        map["customerPaymentProfileId"] = customerPaymentProfileId
        map["paymentType"] = paymentType
        map["nameOnAccount"] = nameOnAccount
        return map
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested address goes first because the Creator reads it first through
        // ValidatedAddress.CREATOR.
        billTo.writeToParcel(parcel, flags)
        // The boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (defaultPaymentProfile) 1 else 0)
        parcel.writeString(customerPaymentProfileId)
        parcel.writeInt(paymentType)
        parcel.writeString(creditCardNumber)
        parcel.writeString(creditCardType)
        parcel.writeString(expirationDate)
        parcel.writeString(accountNumber)
        parcel.writeString(routingNumber)
        parcel.writeString(bankName)
        parcel.writeString(nameOnAccount)
        parcel.writeInt(accountType)
        parcel.writeString(cardSecurityNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            // Reads follow the exact write order. Every string except customerPaymentProfileId is
            // non-null-asserted, so a null there throws NullPointerException.
            return PaymentMethod(
                billTo = ValidatedAddress.CREATOR.createFromParcel(parcel),
                defaultPaymentProfile = parcel.readInt() != 0,
                customerPaymentProfileId = parcel.readString(),
                paymentType = parcel.readInt(),
                creditCardNumber = parcel.readString()!!,
                creditCardType = parcel.readString()!!,
                expirationDate = parcel.readString()!!,
                accountNumber = parcel.readString()!!,
                routingNumber = parcel.readString()!!,
                bankName = parcel.readString()!!,
                nameOnAccount = parcel.readString()!!,
                accountType = parcel.readInt(),
                cardSecurityNumber = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethod> = Creator()
    }

}
