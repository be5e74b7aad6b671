/*
 * Keeps the store's catalog and shipping lookup data in shared, process-wide mutable state, filled
 * by asynchronous Retrofit calls. getDepartments fetches departments, keeps those with products
 * and collects each SKU once. It then asks each unique product for its images, builds up the
 * combined department as they arrive and sorts it when every SKU is done. getCountries and
 * getStates replace the shipping lists that findCountry and findState search, so lookups only see
 * what the latest finished load stored.
 */
package org.garrania.android.resources

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.ecommerce.customer.Country
import org.garrania.android.models.ecommerce.customer.State
import org.garrania.android.models.ecommerce.store.Department
import org.garrania.android.models.ecommerce.store.Product
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object StoreResource {
  var departments = mutableListOf<Department>()
  /**
   * Combined department whose products list grows by one unique product each time that product's
   * images finish loading.
   */
  var allDepartment = Department(name = "all", displayName = "For You")
  var shippingCountries = arrayListOf<Country>()
  var shippingStates = arrayListOf<State>()
  var uniqueProducts = mutableListOf<Product>()

  fun getDepartments(onComplete: (Boolean) -> Unit = {}) {
    // Tracks, per SKU, whether the product's images have finished loading
    val productSkuCompleted = mutableMapOf<Int, Boolean>()
    RequestBuilders.Get.nremtApi
      .getDepartments()
      .enqueue(object : Callback<List<Department>> {
        override fun onFailure(call: Call<List<Department>>, t: Throwable) = onComplete(true)
        override fun onResponse(call: Call<List<Department>>, response: Response<List<Department>>) {
          // A non-successful response still reports completion.
          if (!response.isSuccessful)
            return onComplete(true)

          // Departments without products are dropped, and a missing body ends the load as
          // completed.
          val products = response.body()?.filter { it.products.isNotEmpty() } ?: return onComplete(true)

          // With nothing left, completion is reported and the lists from the previous load stay as
          // they were.
          if (products.isEmpty()) return onComplete(true)

          // Each sign-in loads the store anew: what an earlier load listed is replaced, not repeated.
          departments.clear()
          uniqueProducts.clear()
          allDepartment.products = mutableListOf()

          products.forEach {
            departments.add(it)
            it.products.forEach {
              // The map also removes duplicates: a SKU listed in two departments is added to
              // uniqueProducts once, as the first object seen.
              if (!productSkuCompleted.containsKey(it.SKU)) {
                productSkuCompleted[it.SKU] = false
                uniqueProducts.add(it)
              }
            }
          }

          uniqueProducts.forEach { product ->
            product.getImage {
              // The image callbacks finish on several IO threads at once: one at a time updates the
              // shared list and map.
              synchronized(productSkuCompleted) {
              // Objects with the same SKU in other departments are separate and never had their
              // images fetched, so the loaded image fields are copied onto each of them.
              val allProducts = products.map { dept ->
                dept.products.filter { it.SKU == product.SKU }
              }.flatten()

              allProducts.forEach {
                it.image = product.image
                it.imagePath = product.imagePath
                it.extraImages = product.extraImages
                it.extraImagePaths = product.extraImagePaths
              }

              // A new list each time: the screens may be reading the current one on the main thread.
              allDepartment.products = (allDepartment.products + product).toMutableList()

              productSkuCompleted[product.SKU] = true

              // Completion is reported only after the last SKU turns true. With 3 unique SKUs,
              // only the third image callback sorts the list and calls onComplete.
              if (!productSkuCompleted.containsValue(false)) {
                // Orders the products by department name, then by nodeOrder within each
                // department.
                allDepartment.products = allDepartment.products.sortedWith(compareBy(Product::departmentName, Product::nodeOrder)).toMutableList()

                onComplete(true)
              }
              }
            }
          }
        }
      })
  }

  fun getCountries(onComplete: (Boolean) -> Unit = {}) {
    // The list is emptied before the request, so findCountry finds nothing until a successful
    // response arrives, and it stays empty after a failure.
    shippingCountries = arrayListOf()

    RequestBuilders.Get.nremtApi.getShippingCountries().enqueue(object : Callback<List<Country>> {
      override fun onFailure(call: Call<List<Country>>, t: Throwable) = onComplete(true)
      override fun onResponse(call: Call<List<Country>>, response: Response<List<Country>>) {
        if (response.isSuccessful) {
          response.body()?.let { shippingCountries = ArrayList(it) }
        }
        onComplete(true)
      }
    })
  }

  fun getStates(countryCode: String, onComplete: () -> Unit = {}) {

    if (countryCode.isBlank()) return onComplete()

    // A 3-character input is sent unchanged as the code. For example, "USA" goes straight to the
    // request, while "Canada" is first matched against country text.
    val code = if (countryCode.length != 3)  {
      // Any input not 3 characters long is taken as a country name. If no country has that
      // text, completion is reported without loading states.
      shippingCountries.firstOrNull { it.text == countryCode }?.code ?: return onComplete()
    } else countryCode

    RequestBuilders.Get.nremtApi.getShippingStates(countryCode = code).enqueue(object : Callback<ArrayList<State>> {
      override fun onFailure(call: Call<ArrayList<State>>, t: Throwable) = onComplete()
      override fun onResponse(call: Call<ArrayList<State>>, response: Response<ArrayList<State>>) {
        if (response.isSuccessful) {
          shippingStates = response.body() ?: return
          onComplete()
        } else {
          onComplete()
        }
      }
    })
  }

  /**
   * The whole list is searched by code before any text match, both ignoring case, so an input
   * equal to one country's code wins over another country's name.
   */
  fun findCountry(countryInput: String): Country? =
    shippingCountries.firstOrNull { it.code.equals(countryInput, true) }
      ?: shippingCountries.firstOrNull { it.text.equals(countryInput, true) }

  /**
   * Searches only the states stored by the most recent getStates, matching code before text.
   */
  fun findState(stateInput: String): State? =
    shippingStates.firstOrNull { it.code.equals(stateInput, true) }
      ?: shippingStates.firstOrNull { it.text.equals(stateInput, true) }
}
