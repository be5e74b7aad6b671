/*
 * Takes the seeded shopper through checkout four ways: a refused discount code and an accepted
 * one, a declined card, a gift card that pays the whole $31.00, and a customer with no saved card.
 * Every test opens checkout through openCheckout, which waits for the server's totals. The apply
 * helper reuses the discount screen when it is still on top. After each step the tests read the
 * server's state through shopper() and codes(), so they check what reached the server as well as
 * what the screen shows.
 */
package org.garrania.android.store

import android.view.View
import android.webkit.WebView
import com.google.gson.JsonArray
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.ecommerce.order.OrderConfirmation
import org.garrania.android.uifragments.ecommerce.order.OrderDetail
import org.garrania.android.uifragments.ecommerce.order.OrderHistory
import org.garrania.android.uifragments.ecommerce.store.Checkout
import org.garrania.android.uifragments.ecommerce.store.Discount
import org.garrania.android.utility.UtilFunctions
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Discount codes at checkout, and placing the order: a missing or declined card, a total the codes pay whole. */
class CheckoutTest : AppTest() {

    /**
     * The seeded shopper's record on the server; the !! fails the test if that user is missing.
     */
    private fun shopper() = server.state.userByName("shopper")!!

    /**
     * The codes currently applied to the server's cart, in the server's order; the list is empty
     * when none are applied.
     */
    private fun codes() = shopper().obj("cart").arr("appliedCouponCodes").map { it.asJsonObject.get("code").asString }

    /** Taps Checkout on the store screen; the checkout shows the server's totals of the seeded cart. */
    private fun openCheckout(activity: MainActivity): View {
        UserSteps.tapText(activity, "Checkout")
        val checkout = StoreSteps.screen<Checkout>(activity).requireView()
        // Polled because the total appears only after the cart has loaded; $31.00 is the seeded
        // cart's total.
        assertTrue(AppHost.idleUntil { StoreSteps.text(checkout, R.id.totalCostLabel) == "$31.00" })
        return checkout
    }

    /** Opens the discount screen from [checkout], types [code] and taps Apply. */
    private fun apply(activity: MainActivity, checkout: View, code: String): View {
        // When a test applies a second code, Discount is still on top, so the helper types into
        // that screen instead of tapping the entry again.
        if (activity.supportFragmentManager.fragments.lastOrNull() !is Discount) UserSteps.tapText(checkout, "Gift card, voucher or coupon code")
        val discount = StoreSteps.screen<Discount>(activity).requireView()
        discount.findViewById<EditText>(R.id.discountCouponCodeEditText).setText(code)
        UserSteps.tap(discount.findViewById(R.id.discountApplyButton))
        return discount
    }

    @Test
    fun anUnknownCodeIsRefusedAndAValidOneLowersTheTotalUntilRemoved() {
        val activity = StoreSteps.openStore()
        val checkout = openCheckout(activity)
        apply(activity, checkout, "NOPE1")
        // The refused code must leave the server's list of applied codes empty, which is checked
        // next.
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() == "The code NOPE1 is not a valid coupon, gift card or voucher." })
        assertEquals(emptyList<String>(), codes())

        val discount = apply(activity, checkout, "patch5")
        val list = discount.findViewById<RecyclerView>(R.id.discountRecyclerView)
        // The code is typed as patch5, but both the list and the server hold it in capitals as
        // PATCH5.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(list).contains("PATCH5") })
        assertEquals(listOf("PATCH5"), codes())
        // $31.00 less the $5.00 discount gives $26.00; the discount label shows the amount in
        // parentheses.
        assertEquals("$26.00", StoreSteps.text(checkout, R.id.totalCostLabel))
        assertEquals("($5.00)", StoreSteps.text(checkout, R.id.discountAmountLabel))

        UserSteps.tapText(list, "Remove")
        // Both the row and the discount must be gone before the server's codes are read.
        assertTrue(AppHost.idleUntil { list.childCount == 0 && StoreSteps.text(checkout, R.id.totalCostLabel) == "$31.00" })
        assertEquals(emptyList<String>(), codes())
    }

    @Test
    fun aDeclinedCardShowsTheFailureAndKeepsTheCart() {
        val activity = StoreSteps.openStore()
        val checkout = openCheckout(activity)
        // These are the seeded card, shipping name and email that checkout shows before the charge
        // is tried.
        assertEquals("XXXX1111", StoreSteps.text(checkout, R.id.checkoutPaymentMethodNameTextView))
        assertEquals("Pat Shopper", StoreSteps.text(checkout, R.id.checkoutShippingAddressNameTextView))
        assertEquals("Confirmation Email: shopper@example.org", StoreSteps.text(checkout, R.id.checkoutProfileEmailTextView))
        UserSteps.tapText(checkout, "Complete checkout")
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() == "The payment was declined: the card was not charged." })
        // After the declined charge the server still holds both cart lines and no order.
        assertEquals(2, shopper().obj("cart").arr("cartItems").size())
        assertEquals(0, shopper().arr("orders").size())
    }

    @Test
    fun aGiftCardThatPaysTheWholeTotalPlacesTheOrderWithoutACard() {
        val activity = StoreSteps.openStore()
        // Declared as var because checkout is opened again below, and by then this view belongs to
        // the screen that was left.
        var checkout = openCheckout(activity)
        val discount = apply(activity, checkout, "GIFT100")
        // The gift card covers all of the $31.00, so nothing is left to pay.
        assertTrue(AppHost.idleUntil { StoreSteps.text(checkout, R.id.totalCostLabel) == "$0.00" })
        // Back to the store, then Checkout again: the cart needs no card now.
        UserSteps.tap(discount.findViewById(R.id.navigationBarBack))
        UserSteps.tap(checkout.findViewById(R.id.navigationBarBack))
        StoreSteps.screen<Store>(activity)
        UserSteps.tapText(activity, "Checkout")
        checkout = StoreSteps.screen<Checkout>(activity).requireView()
        assertTrue(AppHost.idleUntil { StoreSteps.text(checkout, R.id.totalCostLabel) == "$0.00" })
        // With nothing left to pay, the payment method card is hidden.
        assertFalse(checkout.findViewById<View>(R.id.checkoutPaymentMethodCardView).isShown)
        UserSteps.tapText(checkout, "Complete checkout")

        val confirmation = StoreSteps.screen<OrderConfirmation>(activity).requireView()
        // 9201 is the order number the server gave this order.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(confirmation).contains("Order Number: 9201") })
        val order = shopper().arr("orders").single().asJsonObject
        // The stored order carries payment option 3 and the cart's unit counts: 2 patches and 1
        // certificate.
        assertEquals(3, order.obj("paymentMethod").get("paymentOptionID").asInt)
        assertEquals(listOf(2, 1), order.arr("orderItems").map { it.asJsonObject.get("orderItemUnitCount").asInt })
        // Placing the order empties the server's cart.
        assertEquals(0, shopper().obj("cart").arr("cartItems").size())
        // After the order, the store's coupon at index 1 must hold 69.0 remaining; the 0.001 delta
        // allows for floating-point error.
        assertEquals(69.0, server.state.store.arr("coupons")[1].asJsonObject.get("voucherRemainingValue").asDouble, 0.001)

        UserSteps.tapText(confirmation, "View Orders")
        val history = StoreSteps.screen<OrderHistory>(activity).requireView()
        // The history row shows the order's $0.00 total.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(history).contains("Total: $0.00") })

        // More → Print on the order hands its receipt to printing: its lines, its code, its total and where it ships.
        UserSteps.tapText(history, "A 3 inch embroidered patch. (+1 more items)")
        UserSteps.tap(StoreSteps.screen<OrderDetail>(activity).requireView().findViewById(R.id.navigationBarAction))
        UserSteps.tapText(activity, "Print")
        // printWebView is a private field of UtilFunctions, so it is read by reflection; it holds
        // the WebView the receipt was loaded into.
        val page = UtilFunctions::class.java.getDeclaredField("printWebView").apply { isAccessible = true }.get(UtilFunctions) as WebView
        // Each line shows its units and line price (2 × $8.00 = $16.00), followed by the code and
        // the amount it paid, then the total and the shipping address.
        assertEquals("<html><body><h1>Receipt 9201</h1><p>A 3 inch embroidered patch. x 2 $16.00</p><p>A PDF copy of your certificate. $15.00</p>" +
            "<p>GIFT100 -$31.00</p><p>Total $0.00</p><p>Ship to Pat Shopper, 100 Main St, Columbus, OH 43215, USA</p></body></html>",
            shadowOf(page).lastLoadDataWithBaseURL.data)
        // Called directly, as a device's WebView would call it once the page has loaded, so the
        // printing step runs to its end.
        shadowOf(page).webViewClient.onPageFinished(page, null)
    }

    @Test
    fun withoutASavedCardCheckoutAsksForOne() {
        // Runs before openStore, so the app loads a customer with no saved forms of payment.
        shopper().obj("customer").add("formsOfPayment", JsonArray())
        val activity = StoreSteps.openStore()
        val checkout = openCheckout(activity)
        assertEquals("Payment Method Required", StoreSteps.text(checkout, R.id.checkoutPaymentMethodNameTextView))
        UserSteps.tapText(checkout, "Complete checkout")
        // Read right after the tap, without polling.
        assertEquals("Choose a payment method for this order.", UserSteps.alertMessage())
        // No order reaches the server.
        assertEquals(0, shopper().arr("orders").size())
    }
}
