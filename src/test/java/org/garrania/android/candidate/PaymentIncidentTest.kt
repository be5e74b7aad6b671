/*
 * Checks the payment incident bell on the candidate dashboard. openIncident signs in, waits for
 * the bell, opens the incident and checks its message, and then each test takes one of its
 * actions. Complete Payment must leave exactly one cart line in the server state and show the Cart
 * screen, and Order Details must show the order. Another test sends the app to the background
 * between opening and paying. signIn and openIncident take an activity, so one built by a
 * controller can be passed in.
 */
package org.garrania.android.candidate

import android.os.Bundle
import android.os.Parcel
import android.view.View
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.ecommerce.order.OrderDetail
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** A payment incident on an initial application shows the bell, whose actions pay in the cart or open the order. */
class PaymentIncidentTest : AppTest() {

    @Test
    fun completePaymentPutsTheProductInTheCartAndOpensIt() {
        val activity = openIncident()
        UserSteps.tapText(activity, "Complete Payment")
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(Cart.Tag)?.view?.isShown == true })
        // single() fails unless the cart holds exactly one line, so the action must add the
        // product once, with one unit.
        val line = server.state.userByName("candidate")!!.obj("cart").arr("cartItems").single().asJsonObject
        assertEquals("6c1f8e3a-0b1e-4c55-9a51-000000000201", line.get("skuGUID").asString)
        assertEquals(1, line.get("cartItemUnits").asInt)
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(UserSteps.topScreen(activity)).contains("Replacement Wallet Card") })
    }

    @Test
    fun orderDetailsOpensTheOrderAndAnIncidentOnAnotherApplicationShowsNoBell() {
        val activity = openIncident()
        UserSteps.tapText(activity, "Order Details")
        assertTrue(AppHost.screenTexts(activity).toString(), AppHost.idleUntil { activity.supportFragmentManager.fragments.lastOrNull { it is OrderDetail }?.view?.isShown == true })
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(UserSteps.topScreen(activity)).any { it.contains("9102") } })
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(UserSteps.topScreen(activity)).contains("Replacement Wallet Card x 1") })

        UserSteps.tapMenu(activity, "CANDIDATE_DASHBOARD", "Log Out")
        // After logout, the incident stored on the server is pointed at another application type,
        // so the next sign-in must show no bell.
        server.state.userByName("candidate")!!.obj("paymentIncident").addProperty("applicationTypeId", 2)
        val again = signIn()
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(UserSteps.topScreen(again)).contains("EMT Cognitive Exam") })
        assertFalse(bell(again).isShown)
    }

    @Test
    fun theIncidentShowingSurvivesTheAppGoingToTheBackground() {
        // Called before the activity is built here, since this test creates it through Robolectric
        // directly instead of through AppHost.launch.
        AppHost.retrofitOnMainLooper()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = openIncident(controller.get())

        // Home: the screen stops and its saved state is written to a parcel, as Android keeps it.
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state)
        // Writing the saved bundle into a parcel fails if any saved value cannot be parcelled, as
        // it would when Android keeps the state.
        Parcel.obtain().apply { writeBundle(state) }.recycle()

        // The same activity is restarted and resumed, and the incident's Complete Payment must
        // still open the cart.
        controller.start().resume()
        UserSteps.tapText(activity, "Complete Payment")
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(Cart.Tag)?.view?.isShown == true })
    }

    private fun signIn(activity: MainActivity = AppHost.launch()): MainActivity {
        UserSteps.signIn(activity, "candidate", "Candidate#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "CANDIDATE_DASHBOARD") != null })
        return activity
    }

    /**
     * By default it launches a new activity; the background test passes in the one its controller
     * built.
     */
    private fun openIncident(launched: MainActivity = AppHost.launch()): MainActivity {
        val activity = signIn(launched)
        assertTrue(AppHost.idleUntil { bell(activity).isShown })
        UserSteps.tap(bell(activity))
        val opened = AppHost.idleUntil { AppHost.visibleTexts(UserSteps.topScreen(activity)).contains("Payment problem") }
        // On failure the message lists the fragments present.
        assertTrue(activity.supportFragmentManager.fragments.toString(), opened)
        assertTrue(AppHost.visibleTexts(UserSteps.topScreen(activity)).contains(
            "The payment for your AEMT Initial Application was declined.\n\nComplete the payment or review the order."))
        return activity
    }

    /**
     * The bell is the navigation bar's notification view inside the CANDIDATE_DASHBOARD fragment.
     */
    private fun bell(activity: MainActivity): View =
        activity.supportFragmentManager.findFragmentByTag("CANDIDATE_DASHBOARD")!!.requireView().findViewById(R.id.navigationBarNotification)
}
