/*
 * Opens the store as the shopper and works through the VIEW ALL department list: a product card's
 * image and Add to cart, an out-of-stock product, and the price filter. NATIVE graphics mode makes
 * Robolectric decode real bitmaps, so the card image's pixels can be read. Every test starts with
 * StoreSteps.openStore and waits for each screen through StoreSteps.screen before touching its
 * views.
 */
package org.garrania.android.store

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.ecommerce.store.Department
import org.garrania.android.uifragments.ecommerce.store.Product
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The store's departments, VIEW ALL, a product page with its image, and Add to cart; an out-of-stock product is refused. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreTest : AppTest() {

    @Test
    fun viewAllOpensTheProductWhoseQuantityGoesToTheCart() {
        val activity = StoreSteps.openStore()
        UserSteps.tapText(activity, "VIEW ALL")
        val department = StoreSteps.screen<Department>(activity)
        val list = department.requireView().findViewById<RecyclerView>(R.id.departmentRecyclerView)
        // The image each product card shows is the one the website base served for it.
        val image = StoreSteps.row(list, "Replacement Wallet Card").findViewById<ImageView>(R.id.departmentFirstProductImage)
        // The ARGB literal does not fit in an Int, so Kotlin types it as a Long; toInt() keeps the
        // same bits that getPixel returns. The pixel at (10, 10) must equal that value exactly.
        assertEquals(0xFF1E5AB4.toInt(), (image.drawable as BitmapDrawable).bitmap.getPixel(10, 10))
        UserSteps.tapText(list, "Replacement Wallet Card")
        val product = StoreSteps.screen<Product>(activity).requireView()
        // One tap of + raises the product's starting quantity to 2.
        UserSteps.tap(product.findViewById(R.id.stepperAdd))
        assertEquals("2", StoreSteps.text(product, R.id.productQuantity))
        UserSteps.tap(product.findViewById(R.id.addToCartButton))
        StoreSteps.screen<Cart>(activity)
        // The server must hold exactly one cart line for this SKU; single fails the test on zero
        // lines or on a duplicate.
        val line = server.state.userByName("shopper")!!.obj("cart").arr("cartItems").map { it.asJsonObject }
            .single { it.get("skuGUID").asString == "6c1f8e3a-0b1e-4c55-9a51-000000000201" }
        // The line holds the 2 units that were chosen.
        assertEquals(2, line.get("cartItemUnits").asInt)
        // 2 patches and a certificate were there: the subtotal adds the two cards.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(UserSteps.topScreen(activity)).contains("Subtotal: $51.00") })
    }

    @Test
    fun anOutOfStockProductIsRefusedAndTheCartStays() {
        val activity = StoreSteps.openStore()
        UserSteps.tapText(activity, "VIEW ALL")
        val list = StoreSteps.screen<Department>(activity).requireView().findViewById<RecyclerView>(R.id.departmentRecyclerView)
        UserSteps.tapText(list, "Lapel Pin")
        val product = StoreSteps.screen<Product>(activity).requireView()
        // The out-of-stock label is shown, yet Add to cart is still tapped to check that the
        // server refuses it.
        assertTrue(product.findViewById<View>(R.id.productOutOfStockLabel).isShown)
        UserSteps.tap(product.findViewById(R.id.addToCartButton))
        // The refusal surfaces as an alert, and the server's cart keeps only its 2 seeded lines.
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() == "Error adding item to cart" })
        assertEquals(2, server.state.userByName("shopper")!!.obj("cart").arr("cartItems").size())
    }

    @Test
    fun aProductPricedOnTheBoundOfTwoChosenPriceRangesIsListedOnce() {
        val activity = StoreSteps.openStore()
        UserSteps.tapText(activity, "VIEW ALL")
        val list = StoreSteps.screen<Department>(activity).requireView().findViewById<RecyclerView>(R.id.departmentRecyclerView)
        UserSteps.tap(list.findViewById(R.id.departmentFilterButton))
        // Reads the product count label again each time it is called.
        val count = { StoreSteps.text(list, R.id.departmentFilterProductCount) }
        UserSteps.tapText(list, "$0–$10")
        // With one range chosen, 3 products are listed.
        assertTrue(AppHost.idleUntil { count() == "3 PRODUCTS" })
        UserSteps.tapText(list, "$10–$20")
        // Waits only for the count to change, then checks its exact value below, so a count that
        // passed 4 would fail the test.
        assertTrue(AppHost.idleUntil { count() != "3 PRODUCTS" })
        // The $10.00 wallet card lies in both ranges: it is listed, and counted, once.
        assertEquals("4 PRODUCTS", count())
    }
}
