package org.garrania.android.utility

import android.content.Context

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import org.garrania.android.R
import org.garrania.android.uifragments.common.AlertFragment
import org.garrania.android.uifragments.common.SuccessFragment

/**
 * Shared helpers for alerts: fragment-based screens added to primary_container, and AlertDialogs
 * styled with AlertDialogCustom.
 */
object AlertUtil {
    /**
     * Presents an alert fragment with the given title and message.
     */
    fun screen(fragmentManager: FragmentManager, title: String, message: String) {
        // The tag and the back stack name are both "ALERT_FRAGMENT", so the alert can be found or
        // popped by that name.
        fragmentManager
            .beginTransaction()
            .add(R.id.primary_container, AlertFragment.getInstance(title, message), "ALERT_FRAGMENT")
            .addToBackStack("ALERT_FRAGMENT")
            .commitAllowingStateLoss()
    }

    /**
     * Presents a standard Android AlertDialog with an OK button
     * @context is the base activity context
     * @title is the string resource to show for a title
     * @message is the string resource to show for a message
     */
    fun present(context: Context, title: Int = 0, message: Int = 0) =
        AlertDialog.Builder(context, R.style.AlertDialogCustom)
            .apply { if (title != 0) setTitle(title) }
            .apply { if (message != 0) setMessage(message) }
            .setPositiveButton("OK") { di, _ -> di.dismiss() }
            .create()
            .show()

    /**
     * Presents a standard Android AlertDialog with an OK button
     * @context is the base activity context
     * @title is the String to show for a title
     * @message is the String to show for a message
     */
    fun present(context: Context, title: String = "", message: String = "") =
        AlertDialog.Builder(context, R.style.AlertDialogCustom)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { di, _ -> di.dismiss() }
            .create()
            .show()

    /**
     * Presents a standard Android AlertDialog with optional buttons
     * @context is the base activity context
     * @title is the String to show for a title
     * @message is the String to show for a message
     * @positiveTitle is the String to show for a positive button - optional
     * @positiveAction is the block to execute on positive button click - optional
     * @negativeTitle is the String to show for a negative button - optional
     * @negativeAction is the block to execute on negative button click - optional
     * @neutralTitle is the String to show for a neutral button - optional
     * @neutralAction is the block to execute on neutral button click - optional
     * A button is only shown when its title is provided
     */
    fun present(context: Context,
                title: String,
                message: String,
                positiveTitle: String? = null,
                positiveAction: () -> Unit = {},
                negativeTitle: String? = null,
                negativeAction: () -> Unit = {},
                neutralTitle: String? = null,
                neutralAction: () -> Unit = {})
    {
        // Title and message are always set. Buttons are added below only when their titles are
        // given.
        val builder = AlertDialog.Builder(context, R.style.AlertDialogCustom)
            .setTitle(title)
            .setMessage(message)
        // Each action runs before its dialog is dismissed.
        positiveTitle?.let { builder.setPositiveButton(it) { di, _ -> positiveAction(); di.dismiss() } }
        neutralTitle?.let { builder.setNeutralButton(it) { di, _ -> neutralAction(); di.dismiss() } }
        negativeTitle?.let { builder.setNegativeButton(it) { di, _ -> negativeAction(); di.dismiss() } }
        // With all three titles null, the dialog has no buttons and closes only by cancelling,
        // which the builder allows by default.
        builder.create().show()
    }

    /**
     * Stacks a SuccessFragment on top, passing popToFragTag to it. The back stack entry has an
     * empty name.
     */
    fun presentSuccess(fragmentManager: FragmentManager, popToFragTag: String) {
        // The four animations are enter, exit, pop enter and pop exit, in that order.
        fragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.nav_default_enter_anim, R.anim.fade_out, R.anim.nav_default_enter_anim, R.anim.fade_out)
            .add(R.id.primary_container, SuccessFragment(popToFragTag), "SUCCESS_FRAGMENT")
            .addToBackStack("")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss()
    }
}
