package org.garrania.android.models.ecommerce.store

import android.graphics.Bitmap
import android.os.Parcelable
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import org.garrania.android.NREMT
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.resources.StoreResource

/**
 * Data class that represents a product
 *
 * @property SKU Unique id of the product in the e-commerce system
 * @property name Product name
 * @property imagePath URI to fetch the product image
 * @property extraImagePaths List of string URIs to fetch more images of the product
 * @property pageGuid Unique id of the product page
 * @property departmentId E-commerce department id that the product is attached to. See StoreResource.departments
 * @property availableItems Number of items left in inventory
 * @property createdWhen Text representation of the created date
 * @property tags Comma separated list of tags associated with the product
 */
@Parcelize
data class Product(
    @SerializedName("productSKUID")
    var SKU: Int = 0,

    @SerializedName("productName")
    var name: String = "",

    @SerializedName("productImagePath")
    var imagePath: String = "",

    @SerializedName("productImagePaths")
    var extraImagePaths: ArrayList<String> = arrayListOf(),

    @SerializedName("productPageGuid")
    var pageGuid: String = "",

    var shortDescription: String = "",
    var fullDescription: String = "",

    @SerializedName("productSKUPrice")
    var price: Double = 0.0,
    var weight: Double = 0.0,
    var height: Double = 0.0,
    var width: Double = 0.0,
    var depth: Double = 0.0,
    var nodeAliasPath: String = "",
    @SerializedName("departmentID")
    var departmentId: Int = 0,
    var quantity: Int = 1,
    var cartItemId: Int = 0,
    var minItemsInOrder: Int = 0,
    var maxItemsInOrder: Int = 0,
    var availableItems: Int = 0,
    var tracksInventory: Boolean = false,
    var noRestrictions: Boolean = false,
    var isFeatured: Boolean = false,
    var popularityRanking: Int = 0,
    var createdWhen: String = "",
    var image: Bitmap? = null,
    var extraImages: ArrayList<Bitmap> = arrayListOf(),
    var canUserPurchaseItem: Boolean = false,
    var needsShippingAddress: Boolean = false,
    var tags: String = "",
    var nodeOrder: Int = 0
): Parcelable {
    /**
     * Returns the department name that the product is in
     */
    fun departmentName(): String {
        // Throws NoSuchElementException when no entry in StoreResource.departments has this
        // departmentId.
        return StoreResource.departments.first {
            it.id == departmentId
        }.displayName
    }

    /**
     * Splits out and formats the tags from the tags string
     *
     * @return List of formatted tags
     */
    fun filterTags(): List<String> {
        // Splits only on comma followed by a space, so "a,b" stays one tag, and an empty tags
        // string yields a single empty tag.
        return tags.split(", ").map { t ->
            t.lowercase(Locale.US)
        }
    }

    /**
     * Collects together a list of images for the product
     *
     * @return List of images
     */
    fun images(): ArrayList<Bitmap> {
        val imageList = arrayListOf<Bitmap>()
        // Extra images are only included when the main image is set; with a null image the result
        // is empty even if extras were loaded.
        image?.let {
            imageList.addAll(
                listOf(it) + extraImages
            )
        }

        return imageList
    }

    /**
     * Fetches and assigns the product image by making a get request, then fetches
     * the extra images
     *
     * @param onComplete Optional closure called when request is completed
     */
    fun getImage(onComplete: () -> Unit = {}): Unit {
        // The work and onComplete both run on an IO dispatcher thread, not the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            // Every "~/" in the path is removed, not just a leading one.
            val url = RequestBuilders.Get.website
                .getProductImage(path = imagePath.replace("~/", ""))
                .request()
                .url()
                .toString()

            try {
                // get() blocks this IO thread until Glide finishes, and the result is sized to 192
                // by 192.
                val bitmap = Glide.with(NREMT.applicationContext)
                    .asBitmap()
                    .load(url)
                    .override(192, 192)
                    .submit()
                    .get()
                image = bitmap
                // Extra images are fetched only after the main image succeeds; on failure
                // onComplete is called without them.
                getExtraImages(onComplete)
            } catch (ex: Exception) {
                // Any load failure still completes, leaving image as it was.
                onComplete()
            }
        }
    }

    /**
     * Fetches and assigns all extra images by making get requests
     *
     * @param onComplete Closure called after requests are completed
     */
    fun getExtraImages(onComplete: () -> Unit = {}): Unit {
        // Download the extra images
        // If they are already loaded or there are none, immediately call completion handler
        if (extraImages.isEmpty() && extraImagePaths.isNotEmpty()) {
            // Loads run one after another because get() blocks, so the counter is never touched
            // concurrently. onComplete fires once, after the last path, whether each load
            // succeeded or failed.
            val count = extraImagePaths.count()
            var completed = 0
            extraImagePaths.forEach { imagePath ->
                val url = RequestBuilders.Get.website
                    .getProductImage(path = imagePath.replace("~/", ""))
                    .request()
                    .url()
                    .toString()

                try {
                    // Extra images are requested at 600 by 600, larger than the main image.
                    val bitmap = Glide.with(NREMT.applicationContext)
                        .asBitmap()
                        .load(url)
                        .submit(600, 600)
                        .get()
                    extraImages.add(bitmap)
                    completed += 1
                    if (completed == count)
                        onComplete()
                } catch (ex: Exception) {
                    completed += 1
                    if (completed == count)
                        onComplete()
                }
            }
        } else {
            onComplete()
        }
    }

    /**
     * Checks if the quantity can be decreased based on rules set by the product
     *
     * @param currentAmount Current quantity of product added to the cart
     */
    fun canDecreaseQuantity(currentAmount: Int): Boolean {
        // A minimum of 0 or 1 still keeps at least one item, e.g. min 3 and current 3 gives false,
        // min 0 and current 1 gives false.
        if (minItemsInOrder <= 1)
            return currentAmount > 1
        else
            return currentAmount > minItemsInOrder

    }

    /**
     * Checks if the quantity can be increased based off the available limit and the quantity of
     * items left in stock
     *
     * @param currentAmount Current quantity of product added to the cart
     */
    fun canIncreaseQuantity(currentAmount: Int): Boolean {
        // A maxItemsInOrder of 0 means no per-order limit. With inventory tracked the lower of the
        // limit and stock caps the amount, e.g. max 5 and available 3 stops at 3.
        if (!tracksInventory) {
            if (maxItemsInOrder == 0)
                return true
            else if (currentAmount < maxItemsInOrder) {
                return true
            }
        } else {
            if (maxItemsInOrder == 0) {
                if (currentAmount < availableItems)
                    return true
            } else if (maxItemsInOrder < availableItems) {
                if (currentAmount < maxItemsInOrder)
                    return true
            } else {
                if (currentAmount < availableItems)
                    return true
            }
        }

        return false
    }

    /**
     * Returns the maximum number of items that can be added to the cart based on product quantity
     * limits and the amount of items left in stock
     *
     * @returns Maximum amount of items that can be added to an order
     */
    fun getMaximumItemsInOrder(): Int {
        // Returns the lower of the limit and stock, e.g. max 5 and available 10 gives 5, while max
        // 0 and available 8 gives 8. Stock is returned even when inventory is not tracked.
        if (maxItemsInOrder > 0 &&
            maxItemsInOrder < availableItems &&
            availableItems > 0) {

            return maxItemsInOrder
        } else {
            return availableItems
        }
    }

    /**
     * Lets the program know if the item is out of stock
     *
     * @return True if it is out of stock, false otherwise
     */
    fun outOfStock(): Boolean {
        // Untracked products are never out of stock, and only an availableItems of exactly 0
        // counts.
        return tracksInventory && availableItems == 0
    }
}
