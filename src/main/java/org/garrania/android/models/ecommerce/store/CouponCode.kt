/*
 * Holds a coupon code, its application status and its value in the main currency, and passes it
 * through a Parcel. The status is kept and parceled as a raw Int, and applicationStatus() turns it
 * into a CouponCodeApplicationStatus through fromId only when asked. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package org.garrania.android.models.ecommerce.store

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.enumerations.store.CouponCodeApplicationStatus

data class CouponCode(
        var code: String,
        var applicationStatus: Int,
        var valueInMainCurrency: Double) : Parcelable {

    fun applicationStatus(): CouponCodeApplicationStatus = CouponCodeApplicationStatus.fromId(applicationStatus)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeInt(applicationStatus)
        out.writeDouble(valueInMainCurrency)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponCode> = Creator()
    }

    class Creator : Parcelable.Creator<CouponCode> {
        override fun createFromParcel(parcel: Parcel): CouponCode = CouponCode(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readDouble())

        override fun newArray(size: Int): Array<CouponCode?> = arrayOfNulls(size)
    }
}
