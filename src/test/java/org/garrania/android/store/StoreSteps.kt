package org.garrania.android.store

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.dashboard.Store
import org.junit.Assert.assertTrue

/** What a shopper does on the way through the store, shared by the store tests. */
object StoreSteps {

    /** Signs in as the seeded shopper and opens the store from the menu's Shop entry. */
    fun openStore(): MainActivity {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "shopper", "Shopper#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        UserSteps.tapMenu(activity, "MY_CERTIFICATION_DASHBOARD", "Shop")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, Store.Tag) != null })
        return activity
    }

    /** Waits until the fragment of type [T] is the screen on top, and returns it. */
    inline fun <reified T> screen(activity: MainActivity): T {
        val top = { activity.supportFragmentManager.fragments.lastOrNull { it.id == R.id.primary_container && it.view?.isShown == true } }
        assertTrue("${T::class.simpleName} is not on top: ${activity.supportFragmentManager.fragments}", AppHost.idleUntil { top() is T })
        return top() as T
    }

    /** The row of [list] that shows the text [label]. */
    fun row(list: RecyclerView, label: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { AppHost.visibleTexts(it).contains(label) }

    /** The text of the view [id] under [view]. */
    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()
}
