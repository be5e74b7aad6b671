/*
 * Signs in as the exam coordinator and drives the store account screens, then checks the server's
 * customer record of user 5006 through customer(). Payment methods are added and edited on a
 * hosted page that Robolectric's WebView cannot run, so fillHostedPage fetches that page and posts
 * its form over HTTP itself. Addresses go through a form and a suggested-match screen, the store
 * email is changed from checkout's profile, and orders are opened, printed and their voucher and
 * gift card details read. Each test must set activity first, because every helper reads it;
 * screens are found by fragment tag through await, or by their text through shows.
 */
package org.garrania.android.storeaccount

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.services.authorizenet.AuthorizeNetService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.PopupMenu
import org.garrania.android.utility.UtilFunctions
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.obj
import org.garrania.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The exam coordinator's store account, from the dashboard's Profile button (Payment Methods, Shipping
 * Addresses, Order History), the menu's Orders and Store → Checkout → Profile, down to what the stand-in server holds.
 */
class StoreAccountTest : AppTest() {

    /**
     * Set by openAccountEntry or at the start of a test; a helper called before that fails with an
     * uninitialized-property error.
     */
    private lateinit var activity: MainActivity

    /**
     * The server's customer record of user 5006, where the saved methods, addresses and email are
     * checked.
     */
    private fun customer() = server.state.userByKenticoId(5006)!!.obj("customer")

    /**
     * Launches the app, opens the coordinator's account through UserSteps.openAccount and taps the
     * entry with the given label.
     */
    private fun openAccountEntry(label: String) {
        activity = AppHost.launch()
        UserSteps.openAccount(activity, "examcoordinator", "Exam#2026", "EXAM_COORDINATOR_DASHBOARD")
        UserSteps.tapText(activity, label)
    }

    /** The view of the screen added under [tag], once it shows. */
    private fun await(tag: String): View {
        // Polled until the fragment exists and its view is on screen; if that never happens, the
        // failure message names the tag.
        assertTrue("no $tag", AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(tag)?.view?.isShown == true })
        return activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** Whether the screen shows [text], once its lists are scrolled to it as a user does. */
    private fun shows(text: String): Boolean {
        // Grows by one on every failed poll, so the lists are walked one item per poll until the
        // text appears or idleUntil gives up.
        var position = 0
        return AppHost.idleUntil {
            // The also block runs only when no screen text matches; it scrolls the lists and still
            // yields false, so polling goes on.
            AppHost.screenTexts(activity).any { it.contains(text) } || false.also {
                // The position is clamped to the last item: with 3 items, position 5 scrolls to
                // index 2, and a list with no adapter is scrolled to 0.
                lists(UserSteps.topScreen(activity)).forEach { it.scrollToPosition(minOf(position, (it.adapter?.itemCount ?: 1) - 1)) }
                position++
            }
        }
    }

    /**
     * Collects RecyclerViews depth-first; a RecyclerView's own children are not searched, so lists
     * nested inside rows are left out.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun confirmAlert() {
        // The cast fails the test if the latest dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        UserSteps.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /** Posts [fields] as a web form does and returns the status and page. */
    private fun postForm(url: String, fields: Map<String, String>): Pair<Int, String> =
        postForm(url, fields.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())

    /**
     * Sends the body as a form-encoded POST; the map overload URL-encodes only the values, and the
     * keys go as they are.
     */
    private fun postForm(url: String, body: ByteArray): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(body) }
        val status = connection.responseCode
        // Reading inputStream throws for a status of 400 or more, so such pages are read from
        // errorStream.
        return status to (if (status < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
    }

    /**
     * What the hosted fragment's WebView does, which Robolectric's WebView doesn't: it posts the token (and the
     * method's id) to the page, reports the page loaded, and the user fills in the page's form, whose script posts it.
     */
    private fun fillHostedPage(card: Map<String, String>): Pair<Int, String> {
        // Waits for the hosted screen, then reads the token and the optional payment profile id
        // from its arguments.
        val hosted = await("AUTHORIZE_NET_HOSTED")
        val arguments = activity.supportFragmentManager.findFragmentByTag("AUTHORIZE_NET_HOSTED")!!.requireArguments()
        val token = arguments.getString("AUTHORIZE_NET_TOKEN")!!
        val id = arguments.getString("PAYMENT_PROFILE_IDENTIFIER")
        // Without an id a new method is being added, so the add page is fetched; with an id, the
        // edit page is fetched.
        val action = if (id == null) "customer/addPayment" else "customer/editPayment"
        val page = postForm(ConnectionStrings.authorizeNet() + action, AuthorizeNetService.createHostedFormUrlRequest(token, id))
        // The page must answer 200 with a form that has a cardNumber field before the save is
        // sent.
        assertEquals(200, page.first)
        assertTrue(page.second, page.second.contains("name=\"cardNumber\""))
        val web = hosted.findViewById<WebView>(R.id.auth_net_hosted_web_view)
        // Reports the load directly with the page's URL, as the device's WebView client would be
        // told.
        shadowOf(web).webViewClient.onPageFinished(web, ConnectionStrings.authorizeNet() + action)
        // The save carries the token and the id, which is empty when adding; the card map is added
        // last, so its keys win on a clash.
        return postForm(ConnectionStrings.authorizeNet() + "customer/savePayment",
            mapOf("token" to token, "paymentProfileId" to (id ?: "")) + card)
    }

    /**
     * Billing fields shared by every save of the hosted form below.
     */
    private val billTo = mapOf("firstName" to "Avery", "lastName" to "Coordinator", "streetAddress" to "1 Exam Way",
        "city" to "Columbus", "state" to "OH", "zipCode" to "43215", "country" to "USA")

    @Test
    fun addsACardOnTheHostedPage_andDeletesTheBankAccount() {
        openAccountEntry("Payment Methods")
        // These are the two seeded methods: a card and a bank account.
        assertTrue(shows("XXXX1111") && shows("XXXX6789"))

        UserSteps.tap(await("PAYMENT_METHODS").findViewById(R.id.navigationBarAction))
        // The spaces in the card number are sent URL-encoded, as typed.
        val saved = fillHostedPage(mapOf("cardNumber" to "4242 4242 4242 4242", "expirationDate" to "12/29") + billTo)
        // The page body serves as the failure message.
        assertEquals(saved.second, 200, saved.first)
        UserSteps.tap(await("AUTHORIZE_NET_HOSTED").findViewById(R.id.navigationBarBack))
        // Back must remove the hosted screen before the list is read again.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("AUTHORIZE_NET_HOSTED") == null })
        assertTrue(shows("XXXX4242"))
        // The server now holds 3 forms of payment: the two seeded ones and the new card.
        assertEquals(3, customer().arr("formsOfPayment").size())

        tapRowButton("XXXX6789", R.id.paymentMethodDeleteButton)
        confirmAlert()
        // Checked over every screen text without scrolling, since a removed row appears nowhere.
        assertTrue(AppHost.idleUntil { AppHost.screenTexts(activity).none { it.contains("XXXX6789") } })
        assertTrue(shows("XXXX1111"))
        // The bank account's profile is gone; the seeded card stays first and the new one follows
        // it.
        assertEquals(listOf("P5006-1", "P5006-100"), customer().arr("formsOfPayment").map { it.asJsonObject.str("customerPaymentProfileId") })
    }

    @Test
    fun editOpensTheHostedPageOnTheMethod_andARefusedFormChangesNothing() {
        openAccountEntry("Payment Methods")
        tapRowButton("XXXX1111", R.id.paymentMethodEditButton)
        val hosted = await("AUTHORIZE_NET_HOSTED")
        // An id in the arguments gives the hosted screen the edit title.
        assertEquals(activity.getString(R.string.edit_payment_method), hosted.findViewById<TextView>(R.id.navigationBarTitle).text.toString())

        val refused = fillHostedPage(mapOf("cardNumber" to "", "expirationDate" to "13/29") + billTo)
        assertEquals(400, refused.first)
        // The refused save must leave the stored expiration date at 09/28.
        assertEquals("09/28", customer().arr("formsOfPayment")[0].asJsonObject.str("expirationDate"))

        // The accepted save is posted directly with the same token, so the page is not fetched or
        // reported as loaded again.
        val saved = postForm(ConnectionStrings.authorizeNet() + "customer/savePayment", mapOf("token" to
            activity.supportFragmentManager.findFragmentByTag("AUTHORIZE_NET_HOSTED")!!.requireArguments().getString("AUTHORIZE_NET_TOKEN")!!,
            "paymentProfileId" to "P5006-1", "cardNumber" to "", "expirationDate" to "10/30") + billTo)
        assertEquals(200, saved.first)
        UserSteps.tap(hosted.findViewById(R.id.navigationBarBack))
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("AUTHORIZE_NET_HOSTED") == null })
        val method = customer().arr("formsOfPayment")[0].asJsonObject
        // The new date is stored, while the empty card number leaves the masked number as it was.
        assertEquals("10/30" to "XXXX1111", method.str("expirationDate") to method.str("creditCardNumber"))
    }

    /** Types [text] into the form's field [label], scrolling the form to it as a user does. */
    private fun type(form: View, label: String, text: String) {
        val list = form.findViewById<RecyclerView>(R.id.formRecyclerView)
        var position = 0
        assertTrue("no field $label", AppHost.idleUntil {
            // Unlike shows, the position wraps around with modulo, so a field above the starting
            // scroll is reached after the list's end.
            form.findViewWithTag<EditText>(label)?.takeIf { it.isShown } != null || false.also { list.scrollToPosition(position++ % (list.adapter?.itemCount ?: 1)) }
        })
        // findViewWithTag finds the field whose tag is the label text.
        form.findViewWithTag<EditText>(label).setText(text)
    }

    /** Taps the row showing [text] in the list on top, then its button [buttonId]. */
    private fun tapRowButton(text: String, buttonId: Int) {
        UserSteps.tapText(activity, text)
        // findText needs the whole text to match exactly, so address rows are named with their
        // line break.
        var row: View = findText(UserSteps.topScreen(activity), text)!!
        // Climbs from the matching text to the row, which is the view whose parent is the
        // RecyclerView.
        while (row.parent !is RecyclerView) row = row.parent as View
        UserSteps.tap(row.findViewById(buttonId))
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        // Searches depth-first, and the first matching view wins.
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun addsTheSuggestedMatchOfANewAddress_andDeletesOne() {
        openAccountEntry("Shipping Addresses")
        assertTrue(shows("1 Exam Way") && shows("200 Test Center Rd"))

        UserSteps.tap(await("SHIPPING_ADDRESSES").findViewById(R.id.navigationBarAction))
        val form = await("SHIPPING_ADDRESS")
        type(form, "First Name", "Avery")
        type(form, "Last Name", "Coordinator")
        type(form, "Street", "45 north high street")
        type(form, "City", "columbus")
        type(form, "ZIP", "43215")
        type(form, "Phone Number", "6145550199")
        // The State field is chosen from a list: the row_selected view next to its EditText opens
        // the list, and then Ohio is tapped.
        UserSteps.tap((form.findViewWithTag<EditText>("State").parent as View).findViewById(R.id.row_selected))
        UserSteps.tapText(activity, "Ohio")
        UserSteps.tap(form.findViewById(R.id.navigationBarAction))

        val choices = await("MAILING_ADDRESS_VALIDATE_FRAGMENT")
        // The typed 45 north high street is offered back as 45 N HIGH ST, and choosing it saves
        // that spelling.
        UserSteps.tapText(activity, "45 N HIGH ST")
        UserSteps.tap(await("VALIDATE_ADDRESS_ALERT_FRAGMENT").findViewById(R.id.addressAlertConfirmButton))
        assertTrue(AppHost.idleUntil { !choices.isShown })
        assertTrue(shows("45 N HIGH ST"))
        // The new address is the third one on the server, stored with the suggested street, OH and
        // USA.
        val added = customer().arr("addresses")[2].asJsonObject
        assertEquals(listOf("Avery", "Coordinator", "6145550199", "45 N HIGH ST", "OH", "USA"),
            listOf("firstName", "lastName", "phoneNumber", "streetAddress", "state", "country").map { added.str(it) })

        tapRowButton("1 Exam Way\nColumbus, OH 43215", R.id.shippingAddressDeleteButton)
        confirmAlert()
        assertTrue(AppHost.idleUntil { AppHost.screenTexts(activity).none { it.contains("1 Exam Way") } })
        // Deleting the first seeded address leaves the second one, A5006-2, followed by the new
        // one, in that order.
        assertEquals(listOf("A5006-2", added.str("authNetAddressId")), customer().arr("addresses").map { it.asJsonObject.str("authNetAddressId") })
    }

    @Test
    fun anEditedAddressKeepsItsIdThroughTheSuggestedMatch() {
        openAccountEntry("Shipping Addresses")
        assertTrue(shows("200 Test Center Rd"))
        tapRowButton("200 Test Center Rd\nDenver, CO 80202", R.id.shippingAddressEditButton)
        val form = await("SHIPPING_ADDRESS")
        type(form, "Street", "210 Test Center Road")
        UserSteps.tap(form.findViewById(R.id.navigationBarAction))
        await("MAILING_ADDRESS_VALIDATE_FRAGMENT")
        UserSteps.tapText(activity, "210 TEST CENTER RD")
        UserSteps.tap(await("VALIDATE_ADDRESS_ALERT_FRAGMENT").findViewById(R.id.addressAlertConfirmButton))
        // Waits for the form to close before the list is read.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("SHIPPING_ADDRESS") == null })
        assertTrue(shows("210 TEST CENTER RD"))
        val addresses = customer().arr("addresses").map { it.asJsonObject }
        // There are still 2 addresses: the edit changed the second one in place, so it keeps
        // A5006-2 and takes the suggested street.
        assertEquals(2, addresses.size)
        assertEquals("A5006-2" to "210 TEST CENTER RD", addresses[1].str("authNetAddressId") to addresses[1].str("streetAddress"))
    }

    @Test
    fun savesTheStoreEmail_afterTheFormRefusesAnInvalidOne() {
        // The store offers Checkout only for a cart with something in it.
        server.state.userByName("examcoordinator")!!.obj("cart").add("cartItems", com.google.gson.JsonParser.parseString(
            """[{"cartItemID": 1, "cartItemUnits": 1, "skuGUID": "6c1f8e3a-0b1e-4c55-9a51-000000000101"}]"""))
        activity = AppHost.launch()
        UserSteps.signIn(activity, "examcoordinator", "Exam#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "EXAM_COORDINATOR_DASHBOARD") != null })
        UserSteps.tapMenu(activity, "EXAM_COORDINATOR_DASHBOARD", "Shop")
        // Counts requests for the current cart, so the wait below sees checkout's own load and not
        // an earlier one.
        val carts = { server.requests.count { it.endsWith("/shopping-carts/current") } }
        val before = carts()
        UserSteps.tapText(activity, "Checkout")
        val checkout = await("CHECKOUT")
        // Checkout has loaded its cart and closed its loading screen, as a user waits for it to.
        assertTrue(AppHost.idleUntil { carts() > before && UserSteps.topScreen(activity) == checkout })
        // The condition never holds, so this idles for the whole 1_000 budget; any screen that
        // would replace checkout later has time to show before the check below.
        AppHost.idleUntil(1_000) { false }
        assertTrue(UserSteps.topScreen(activity) == checkout)
        assertTrue(shows("examcoordinator@example.org"))
        UserSteps.tap(checkout.findViewById(R.id.checkoutProfileButton))

        val form = await("PROFILE")
        val email = { form.findViewWithTag<EditText>("Email Address") }
        assertTrue(AppHost.idleUntil { email()?.text?.toString() == "examcoordinator@example.org" })
        // The address has no top-level domain, so the form must refuse it.
        email().setText("avery.exams@example")
        UserSteps.tap(form.findViewById(R.id.navigationBarAction))
        assertTrue(shows("Invalid email address"))
        // No request reached the email endpoint, so the refusal happened before any save was sent.
        assertTrue(server.requests.none { it.endsWith("/email-address") })

        email().setText("avery.exams@example.org")
        UserSteps.tap(form.findViewById(R.id.navigationBarAction))
        // Checkout's label shows the new email once the save has finished.
        assertTrue(AppHost.idleUntil { checkout.findViewById<TextView>(R.id.checkoutProfileEmailTextView).text.toString() == "Confirmation Email: avery.exams@example.org" })
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("PROFILE") == null })
        // The server's customer record holds the new email.
        assertEquals("avery.exams@example.org", customer().str("emailAddress"))
    }

    @Test
    fun ordersFromTheMenu_detailPrintAndRedeemInformation_andTheGiftCardVoucherTab() {
        activity = AppHost.launch()
        UserSteps.signIn(activity, "examcoordinator", "Exam#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "EXAM_COORDINATOR_DASHBOARD") != null })
        UserSteps.tapMenu(activity, "EXAM_COORDINATOR_DASHBOARD", "Orders")
        // An order with more than one line shows its first item, followed by a count of the rest.
        assertTrue(shows("EMT Cognitive Exam Voucher (+1 more items)") && shows("Embroidered Patch"))

        UserSteps.tapText(activity, "EMT Cognitive Exam Voucher (+1 more items)")
        assertTrue(shows("Order Number: 9601"))
        UserSteps.tap(await("ORDER_DETAIL").findViewById(R.id.navigationBarAction))
        UserSteps.tapText(activity, "Print")
        // printWebView is private in UtilFunctions, so it is read by reflection; it holds the page
        // the receipt was loaded into.
        val printing = UtilFunctions::class.java.getDeclaredField("printWebView").apply { isAccessible = true }
        val page = printing.get(UtilFunctions) as WebView
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("<h1>Receipt 9601</h1>"))
        // The page has loaded, as a device's WebView reports it: the receipt goes to Android printing.
        shadowOf(page).webViewClient.onPageFinished(page, null)
        // Once the page has gone to printing, the field is cleared to null.
        assertNull(printing.get(UtilFunctions))
        // The menu stays open after a choice, until the user closes it.
        UserSteps.tap(activity.supportFragmentManager.fragments.filterIsInstance<PopupMenu>().last().requireView().findViewById(R.id.cancel))

        UserSteps.tapText(activity, "View details")
        val redeem = await("REDEEM_INFORMATION")
        // The voucher line opens the details screen with the voucher title, its code and $0.00
        // remaining.
        assertEquals(activity.getString(R.string.voucher_details), redeem.findViewById<TextView>(R.id.navigationBarTitle).text.toString())
        assertEquals("VCH-7Q2M-4K9P", redeem.findViewById<TextView>(R.id.redeemCodeTextView).text.toString())
        assertEquals("$0.00", redeem.findViewById<TextView>(R.id.redeemRemainingValueTextView).text.toString())
        UserSteps.tap(redeem.findViewById(R.id.navigationBarBack))
        UserSteps.tap(await("ORDER_DETAIL").findViewById(R.id.navigationBarBack))
        // Waits for the detail screen to close, so that the history's tabs are on screen.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("ORDER_DETAIL") == null })

        val tabs = await("ORDER_HISTORY").findViewById<TabLayout>(R.id.orderHistoryTabLayout)
        // The tab at index 1 lists the gift card; tapping it opens the same details screen with
        // the gift card title and $10.00 remaining.
        tabs.getTabAt(1)!!.select()
        UserSteps.tapText(activity, "Registry Gift Card")
        val giftCard = await("REDEEM_INFORMATION")
        assertEquals(activity.getString(R.string.gift_card_details), giftCard.findViewById<TextView>(R.id.navigationBarTitle).text.toString())
        assertEquals("$10.00", giftCard.findViewById<TextView>(R.id.redeemRemainingValueTextView).text.toString())
    }

    @Test
    fun anOrderWithoutItemsOpensItsDetails() {
        // Empties the items of order 9602 before launch, so the app loads an order with zero
        // lines.
        server.state.userByKenticoId(5006)!!.arr("orders").map { it.asJsonObject }.first { it.str("orderId") == "9602" }
            .add("orderItems", com.google.gson.JsonArray())
        activity = AppHost.launch()
        UserSteps.signIn(activity, "examcoordinator", "Exam#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "EXAM_COORDINATOR_DASHBOARD") != null })
        UserSteps.tapMenu(activity, "EXAM_COORDINATOR_DASHBOARD", "Orders")
        UserSteps.tapText(activity, "Empty Order")
        // The details still open and show the order number.
        assertTrue(shows("Order Number: 9602"))
    }

    @Test
    fun orderHistoryFromTheAccountScreen() {
        openAccountEntry("Order History")
        assertTrue(shows("Embroidered Patch"))
        // The account's Order History entry reaches the same list, with the order's status.
        assertTrue(shows("Status: Shipped"))
    }
}
