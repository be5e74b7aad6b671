/*
 * Keeps the session's shopping cart in step with the server through asynchronous Retrofit calls.
 * Each change request (add by SKU id or by GUID, update, remove) is enqueued and, on success,
 * followed by load, which fetches the whole cart again and replaces UserSession.shoppingCart. The
 * caller's onComplete therefore runs only after that reload. Failures are logged and reported
 * through onError with a fixed message. empty sends one delete per item currently held in the
 * session and reloads once all of them have answered.
 */
package org.garrania.android.services.ecommerce

import android.util.Log
import okhttp3.ResponseBody
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.api.rest.retrofit.requests.DeleteRequests
import org.garrania.android.api.rest.retrofit.requests.GetRequests
import org.garrania.android.api.rest.retrofit.requests.PostRequests
import org.garrania.android.api.rest.retrofit.requests.PutRequests
import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.store.AddItemModel
import org.garrania.android.models.ecommerce.store.ShoppingCart
import org.garrania.android.models.requestmodels.store.CartItemModel
import org.garrania.android.models.requestmodels.store.ProductItemModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ShoppingCartService {

  const val LOGTAG = "ShoppingCartService"

  /**
   * Fetches the current cart, passing removeNotifications straight into the request. The change
   * methods always reload with its default of false. If the response succeeds but has no body,
   * neither callback runs.
   */
  fun load(removeNotifications:Boolean = false, onComplete:() -> Unit = {}, onError:(msg:String) -> Unit = {}){

    // The session cart is reset before the request, so while it is in flight, and after any
    // failure, readers see an empty cart rather than the old one.
    UserSession.shoppingCart = ShoppingCart()

    val call:Call<ShoppingCart> =
      RequestBuilders.Get.nremtApi.getCurrentShoppingCart(
        removeNotifications = removeNotifications
      )

    call.enqueue(object : Callback<ShoppingCart> {
      override fun onFailure(call: Call<ShoppingCart>, t: Throwable) {
        Log.e("CALL $call", t.localizedMessage ?: "")
        onError("Error loading the cart.")
      }
      override fun onResponse(call: Call<ShoppingCart>, response: Response<ShoppingCart>) {
        if(response.isSuccessful) {
          val resultCart = response.body()
          resultCart?.also { shoppingCart ->

            var imagesLoaded = 0
            // The counter and total are local to this response. With 3 items, the third image
            // callback brings imagesLoaded to 3 and triggers the store.
            val totalImages = shoppingCart.items.size

            // With no items the returned cart is not stored, and the session keeps the fresh cart
            // set before the request.
            if(shoppingCart.items.size == 0)
              onComplete()
            else
              // The cart is stored only once every item image has finished loading
              shoppingCart.items.forEach { it.getImage {
                imagesLoaded++
                if(imagesLoaded == totalImages) {
                  UserSession.shoppingCart = shoppingCart
                  onComplete()
                }
              } }
          }
        } else {
          onError("Error loading the cart.")
        }
      }
    })
  }

  /**
   * Adds a product by numeric SKU id. The server's reply body is ignored, and the fresh state
   * comes from the reload.
   */
  fun add(skuId:Int, quantity:Int, onComplete:() -> Unit = {}, onError:(msg:String) -> Unit = {}) {

    val call: Call<ResponseBody> =
      RequestBuilders.Post.nremtApi.addItemToShoppingCart(
        productItemModel = ProductItemModel(quantity=quantity, productSkuId = skuId)
      )

    call.enqueue(object : Callback<ResponseBody> {
      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.e("CALL $call", t.localizedMessage ?: "")
        onError("Error adding item to cart")
      }
      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if(response.isSuccessful) {
          // Because the caller's callbacks are passed on, onError can still come from the reload,
          // with its own message, after the add itself succeeded.
          load(
            onComplete = onComplete,
            onError = onError
          )
        } else {
          onError("Error adding item to cart")
        }
      }
    })
  }

  /**
   * Adds by product GUID, which is sent both as the path key and as the SKU GUID in the body,
   * together with the session's user id.
   */
  fun add(productGuid:String, quantity:Int, onComplete:() -> Unit = {}, onError:(msg:String) -> Unit = {}) {

    val call: Call<ResponseBody> = RequestBuilders.Post.nremtApi
      .addToShoppingCart(
        guidKey = productGuid,
        addItemModel = AddItemModel(
          kenticoUserId = UserSession.identifiers.kenticoUserId,
          productSkuGuid = productGuid,
          quantity = quantity
        )
      )

    call.enqueue(object : Callback<ResponseBody> {
      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.e("CALL $call", t.localizedMessage ?: "")
        onError("Error adding item to cart")
      }
      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if(response.isSuccessful) {
          load(onComplete = onComplete,onError = onError)
        } else {
          onError("Error adding item to cart")
        }
      }
    })
  }

  /**
   * Sets the quantity of an existing cart line, sending the cart item id in both the path and the
   * body.
   */
  fun update(cartItemId:Int, quantity:Int, onComplete:() -> Unit = {}, onError:(msg:String) -> Unit = {}) {

    val call:Call<ResponseBody> =
      RequestBuilders.Put.nremtApi.updateItemInShoppingCart(
        itemId = cartItemId,
        cartItem = CartItemModel(cartItemId = cartItemId, quantity = quantity)
      )

    call.enqueue(object : Callback<ResponseBody> {
      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.e("CALL $call", t.localizedMessage ?: "")
        onError("Error adding item to cart")
      }
      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if(response.isSuccessful) {
          load(onComplete = onComplete, onError = onError)
        } else {
          onError("Error adding item to cart")
        }
      }
    })
  }

  /**
   * Deletes one cart line by its cart item id, sending that id in both the path and the body.
   */
  fun remove(cartItemId:Int, onComplete:() -> Unit = {}, onError:(msg:String) -> Unit = {}) {
    RequestBuilders.Delete.nremtApi.removeItemFromShoppingCart(
      itemId = cartItemId,
      productModel = CartItemModel(cartItemId = cartItemId)
    ).enqueue(object: Callback<ResponseBody> {
      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.e("CALL $call", t.localizedMessage ?: "")
        onError("Error removing item to cart")
      }
      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if(response.isSuccessful) {
          load(onComplete = onComplete,onError = onError)
        } else {
          onError("Error removing item to cart")
        }
      }
    })
  }

  /**
   * Removes every line with one request each rather than a single call. onError can only come from
   * the final reload, because failed deletes are counted like successful ones.
   */
  fun empty(onComplete:() -> Unit = {}, onError:(msg:String) -> Unit = {}) {

    // The count is taken from the session cart at call time. If the cart holds no items, no
    // request is sent and neither callback runs.
    val cartItemLength = UserSession.shoppingCart.items.size

    // Reload the cart once every removal request has finished, whether it succeeded or not
    var itemsRemoved = 0
    UserSession.shoppingCart.items.forEach { cartItem ->
      RequestBuilders.Delete.nremtApi.removeItemFromShoppingCart(
        itemId = cartItem.cartItemId,
        productModel = CartItemModel(cartItemId = cartItem.cartItemId)
      ).enqueue(object: Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
          // Failures increment the same counter, so one failed delete does not stop the reload.
          // The reloaded cart then shows what actually remains.
          itemsRemoved++
          if(itemsRemoved == cartItemLength)
            load(onComplete = onComplete, onError = onError)
        }
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
          itemsRemoved++
          if(itemsRemoved == cartItemLength)
            load(onComplete = onComplete, onError = onError)
        }
      })
    }
  }
}
