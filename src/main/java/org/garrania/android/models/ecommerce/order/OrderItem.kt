package org.garrania.android.models.ecommerce.order

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.garrania.android.models.ecommerce.store.Product

data class OrderItem(
        /**
         * The order item ID
         */
        @SerializedName("orderItemId")
        var id: Int = 0,

        /**
         * The SKU name of the item, e.g. one that tells a voucher or gift card apart
         */
        @SerializedName("orderItemSkuName")
        var name: String = "",

        /**
         * The text shown for the item in the order
         */
        @SerializedName("orderItemDescription")
        var description: String = "",

        /**
         * The number of units ordered
         */
        @SerializedName("orderItemUnitCount")
        var quantity: Double = 0.0,

        /**
         * The total price of the units ordered
         */
        @SerializedName("orderItemTotalPrice")
        var total: Double = 0.0,

        /**
         * URI to fetch the item image
         */
        @SerializedName("orderItemImagePath")
        var imagePath: String = "",

        /**
         * The code and values of a gift card or voucher; null for other items
         */
        var redeemInformation: RedeemInformation? = null,

        /**
         * The date of the order the item belongs to, set by the order history
         */
        var orderDate: String = "",

        /**
         * The ID of the order the item belongs to, set by the order history
         */
        var orderId: Int = 0,

        var image: Bitmap? = null
) : Parcelable {

    /**
     * Fetches and assigns the item image the way a product fetches its image.
     *
     * @param onComplete Optional closure called when request is completed
     */
    fun getImage(onComplete: () -> Unit = {}) {
        val product = Product(imagePath = imagePath)
        // The product's image finishes on an IO thread; the caller's screen is told on the main thread.
        product.getImage {
            image = product.image
            Handler(Looper.getMainLooper()).post(onComplete)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Field order here must match Creator read for read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(description)
        out.writeDouble(quantity)
        out.writeDouble(total)
        out.writeString(imagePath)
        if (redeemInformation == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            redeemInformation!!.writeToParcel(out, flags)
        }
        out.writeString(orderDate)
        out.writeInt(orderId)
        out.writeParcelable(image, flags)
    }

    class Creator : Parcelable.Creator<OrderItem> {
        override fun createFromParcel(parcel: Parcel): OrderItem = OrderItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) RedeemInformation.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readParcelable(Bitmap::class.java.classLoader))

        override fun newArray(size: Int): Array<OrderItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderItem> = Creator()
    }
}
