package org.garrania.android

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Notification
import org.garrania.android.uifragments.dashboard.NavigationMenu
import org.garrania.android.uifragments.login.SignIn
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a user does on the screens the sign-in tests pass through, and what they read off them. */
object UserSteps {

    /** The sign-in screen's view, once it is up and set up. */
    fun signInView(activity: MainActivity): View {
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(SignIn.Tag) is SignIn })
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag(SignIn.Tag)!!.requireView()
    }

    /** Types the username and password, ticks the switches asked for, and taps Sign In. */
    fun signIn(activity: MainActivity, username: String, password: String, rememberMe: Boolean = false, biometrics: Boolean = false) {
        val view = signInView(activity)
        view.findViewById<EditText>(R.id.username).setText(username)
        view.findViewById<EditText>(R.id.password).setText(password)
        view.findViewById<CheckBox>(R.id.remember_me_switch).let { if (rememberMe && !it.isChecked) tap(it) }
        view.findViewById<CheckBox>(R.id.biometric_switch).let { if (biometrics && !it.isChecked) tap(it) }
        tap(view.findViewById<Button>(R.id.sign_in_button))
    }

    /** Taps [view] as a user does: only a view on screen can be tapped. */
    fun tap(view: View) {
        assertTrue("$view is not on screen", view.isShown)
        view.performClick()
    }

    /** The visible title of the dashboard added under [tag], or null while there is none. */
    fun dashboardTitle(activity: MainActivity, tag: String): String? =
        activity.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<TextView>(R.id.navigationBarTitle)
            ?.takeIf { it.isShown }?.text?.toString()

    /** The message of the alert on screen, or null while none shows. */
    fun alertMessage(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Taps ☰ on the dashboard under [dashboardTag], then the menu entry labelled [label]. */
    fun tapMenu(activity: MainActivity, dashboardTag: String, label: String) {
        tap(activity.supportFragmentManager.findFragmentByTag(dashboardTag)!!.requireView().findViewById<View>(R.id.navigationBarMenu))
        val menu = { activity.supportFragmentManager.fragments.filterIsInstance<NavigationMenu>().lastOrNull()?.view }
        val entry = { menu()?.let { clickable(it, label) } }
        // The menu is longer than the screen: scroll its list, as a user does, until the entry shows.
        var position = 0
        val found = AppHost.idleUntil {
            entry() != null || menu()?.findViewById<RecyclerView>(R.id.menuRecyclerView)?.let { list ->
                list.scrollToPosition(minOf(position++, (list.adapter?.itemCount ?: 1) - 1))
                false
            } ?: false
        }
        assertTrue("no menu entry $label among ${AppHost.screenTexts(activity)}", found)
        tap(entry()!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in, then opens the account screen from the profile button of the dashboard under [dashboardTag]. */
    fun openAccount(activity: MainActivity, username: String, password: String, dashboardTag: String) {
        signIn(activity, username, password)
        assertTrue(AppHost.idleUntil { dashboardTitle(activity, dashboardTag) != null })
        tap(activity.supportFragmentManager.findFragmentByTag(dashboardTag)!!.requireView().findViewById<View>(R.id.profileButton))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the notification shown over a dashboard on sign-in and taps its action button. */
    fun dismissNotification(activity: MainActivity) {
        val notification = { activity.supportFragmentManager.findFragmentByTag(Notification.Tag)?.view?.takeIf { it.isShown } }
        assertTrue("no notification", AppHost.idleUntil { notification() != null })
        tap(notification()!!.findViewById(R.id.notificationActionButton))
        assertTrue(AppHost.idleUntil { notification() == null })
    }

    /** The view of the screen on top: the last fragment added to the primary container. */
    fun topScreen(activity: MainActivity): View =
        activity.supportFragmentManager.fragments.last { it.id == R.id.primary_container && it.view != null }.requireView()

    /** Taps the visible text [label] on the topmost screen that shows it, once it shows, scrolling the top screen's lists to it as a user does. */
    fun tapText(activity: MainActivity, label: String) {
        val entry = { activity.supportFragmentManager.fragments.reversed().firstNotNullOfOrNull { f -> f.view?.let { clickable(it, label) } } }
        var position = 0
        val found = AppHost.idleUntil {
            entry() != null || false.also {
                lists(topScreen(activity)).forEach { it.scrollToPosition(minOf(position, (it.adapter?.itemCount ?: 1) - 1)) }
                position++
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            }
        }
        assertTrue("no $label among ${AppHost.screenTexts(activity)}", found)
        tap(entry()!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the visible text [label] under [root] as a user does: the tap reaches its nearest clickable ancestor. */
    fun tapText(root: View, label: String) {
        val target = clickable(root, label)
        assertTrue("nothing to tap at $label among ${AppHost.visibleTexts(root)}", target != null)
        tap(target!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view a tap on the visible text [label] under [root] reaches: the text's nearest clickable ancestor. */
    private fun clickable(root: View, label: String): View? {
        var view: View? = find(root, label) ?: return null
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        return view
    }

    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> listOf(view)
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, label: String): View? = when {
        !view.isShown -> null
        view is TextView -> view.takeIf { it.text.toString() == label }
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), label) }
        else -> null
    }
}
