package org.garrania.android.models.ecommerce.store

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Data class that represents one line of the shopping cart
 *
 * @property cartItemId Id of the line in the cart
 * @property quantity Number of units of the product in the cart
 * @property productName Product name
 * @property skuGuid Unique GUID of the product SKU
 * @property unitPrice Price of one unit before discounts
 * @property product The product in the cart
 */
data class CartItem(
    @SerializedName("cartItemID")
    var cartItemId: Int = 0,

    @SerializedName("cartItemUnits")
    var quantity: Int = 0,

    @SerializedName("skuName")
    var productName: String = "",

    @SerializedName("skuGUID")
    var skuGuid: String = "",

    @SerializedName("unitPrice")
    var unitPrice: Double = 0.0,

    var product: Product = Product(),
    var image: Bitmap? = null
) : Parcelable {

    /**
     * Price of all units of the line before discounts
     */
    fun priceWithoutDiscount(): Double = unitPrice * quantity

    fun canIncreaseQuantity(): Boolean = product.canIncreaseQuantity(quantity)

    fun canDecreaseQuantity(): Boolean = product.canDecreaseQuantity(quantity)

    /**
     * Fetches the product image and keeps it as the image of the line.
     *
     * @param onComplete Optional closure called when request is completed
     */
    fun getImage(onComplete: () -> Unit = {}) {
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
        out.writeInt(cartItemId)
        out.writeInt(quantity)
        out.writeString(productName)
        out.writeString(skuGuid)
        out.writeDouble(unitPrice)
        out.writeParcelable(product, flags)
        out.writeParcelable(image, flags)
    }

    class Creator : Parcelable.Creator<CartItem> {
        override fun createFromParcel(parcel: Parcel): CartItem = CartItem(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readParcelable(Product::class.java.classLoader)!!,
            parcel.readParcelable(Bitmap::class.java.classLoader))

        override fun newArray(size: Int): Array<CartItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CartItem> = Creator()
    }
}
