/*
 * Opens the seeded shopper's cart from the store, then uses the patch row's stepper, the
 * certificate row's remove button and Empty cart. After each step it checks both the subtotal
 * label and the server's cart lines, read through lines(). The label is polled with idleUntil
 * because it does not change at once after a tap.
 */
package org.garrania.android.store

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The cart's quantities (up to the product's maximum), removing a line and emptying the cart. */
class CartTest : AppTest() {

    /** The server's cart lines of the shopper, as SKU GUID ending to units. */
    private fun lines() = server.state.userByName("shopper")!!.obj("cart").arr("cartItems")
        .associate { it.asJsonObject.get("skuGUID").asString.takeLast(3) to it.asJsonObject.get("cartItemUnits").asInt }

    @Test
    fun quantityStopsAtTheMaximumAndRemoveAndEmptyChangeTheServersCart() {
        val activity = StoreSteps.openStore()
        UserSteps.tapText(activity, "View cart")
        val cart = StoreSteps.screen<Cart>(activity).requireView()
        val list = cart.findViewById<RecyclerView>(R.id.cartRecyclerView)
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(list).contains("Digital Certificate") })
        // $31.00 is two patches at $8.00 each plus the $15.00 certificate.
        assertEquals("Subtotal: $31.00", StoreSteps.text(cart, R.id.subtotalLabel))

        // The patch may be ordered 5 times at most: the fourth + does nothing.
        for (expected in listOf("$39.00", "$47.00", "$55.00", "$55.00")) {
            // Each accepted tap adds $8.00, so 31 → 39 → 47 → 55 takes the patch from 2 to 5
            // units, and the fourth tap leaves $55.00.
            UserSteps.tap(StoreSteps.row(list, "Embroidered Patch").findViewById(R.id.stepperAdd))
            assertTrue(AppHost.idleUntil { StoreSteps.text(cart, R.id.subtotalLabel) == "Subtotal: $expected" })
        }
        // The keys are the last three characters of each SKU GUID: 101 is the patch and 202 is the
        // certificate.
        assertEquals(mapOf("101" to 5, "202" to 1), lines())

        UserSteps.tap(StoreSteps.row(list, "Digital Certificate").findViewById(R.id.removeItemInCartButton))
        // With the certificate removed, the subtotal is 5 × $8.00 = $40.00.
        assertTrue(AppHost.idleUntil { StoreSteps.text(cart, R.id.subtotalLabel) == "Subtotal: $40.00" })
        assertEquals(mapOf("101" to 5), lines())

        UserSteps.tapText(cart, "Empty cart")
        assertTrue(AppHost.idleUntil { cart.findViewById<View>(R.id.emptyCartLayout).isShown })
        // The emptied cart shows its empty layout, and the server holds no lines.
        assertEquals(emptyMap<String, Int>(), lines())
    }
}
