/*
 * Holds a redeemable code with its remaining and total values and passes it through an Android
 * Parcel. writeToParcel writes code, remainingValue and totalValue in that order, and Creator
 * reads them back in the same order, so the two must change together.
 */
package org.garrania.android.models.ecommerce.order

import android.os.Parcel
import android.os.Parcelable

data class RedeemInformation(
        var code: String,
        var remainingValue: Double,
        var totalValue: Double) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeDouble(remainingValue)
        out.writeDouble(totalValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedeemInformation> = Creator()
    }

    class Creator : Parcelable.Creator<RedeemInformation> {
        /**
         * If the parcel holds a null string for the code, the !! throws instead of building an
         * object.
         */
        override fun createFromParcel(parcel: Parcel): RedeemInformation = RedeemInformation(
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble())

        override fun newArray(size: Int): Array<RedeemInformation?> = arrayOfNulls(size)
    }
}
