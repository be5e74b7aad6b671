package org.garrania.android.roster

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.recyclerview.mdto.AgencyProviderAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.mdto.AgencyRoster
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a training officer or medical director does on the dashboard, an agency roster and a member's menu. */
object RosterSteps {

    /**
     * Signs in and waits for the dashboard under [tag] to list the agency [agency] with its members counted; a user whose
     * sign-in opens the dashboard under [from] goes on to the training officer's from that one's menu.
     */
    fun signIn(activity: MainActivity, username: String, password: String, tag: String, agency: String, from: String = tag) {
        UserSteps.signIn(activity, username, password)
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, from) != null })
        if (from != tag) UserSteps.tapMenu(activity, from, "Training Officer")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, tag) != null })
        assertTrue("no agency $agency", AppHost.idleUntil { shown(activity, agency) != null && AppHost.screenTexts(activity).any { it.endsWith(" Members") } })
    }

    /** The topmost visible text view reading exactly [label], or null. */
    fun shown(activity: MainActivity, label: String): TextView? = find(activity.window.decorView, label)

    /** Taps the topmost visible text [label] (its nearest clickable ancestor), once it shows. */
    fun tapText(activity: MainActivity, label: String) {
        assertTrue("no $label among ${AppHost.screenTexts(activity)}", AppHost.idleUntil { shown(activity, label) != null })
        var view: View? = shown(activity, label)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        UserSteps.tap(view!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Scrolls the agency roster on screen to the member [name] and taps it. */
    fun tapMember(activity: MainActivity, name: String) {
        val list = activity.supportFragmentManager.fragments.filterIsInstance<AgencyRoster>().last().requireView().findViewById<RecyclerView>(R.id.roster_rv)
        assertTrue(AppHost.idleUntil { (list.adapter as? AgencyProviderAdapter)?.list?.any { it.fullName == name } == true })
        list.scrollToPosition((list.adapter as AgencyProviderAdapter).list.indexOfFirst { it.fullName == name })
        tapText(activity, name)
    }

    /** Taps the [which] button of the alert on screen. */
    fun answerAlert(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the positive button of the alert on screen. */
    fun confirm() = answerAlert(DialogInterface.BUTTON_POSITIVE)

    private fun find(view: View, label: String): TextView? = when {
        !view.isShown -> null
        view is TextView -> view.takeIf { it.text.toString() == label }
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { find(view.getChildAt(it), label) }
        else -> null
    }
}
