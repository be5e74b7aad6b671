package org.garrania.android.uifragments.common

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import org.garrania.android.R
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.common.IBase

/**
 * Base for fragments that use the shared navigation toolbar. It also carries the IBase.View
 * operations: adding fragments, the loading overlay, and alerts.
 */
open class BaseFragment : Fragment(), IBase.View {

    /**
     * Configures ActionBar for Presenting Navigation
     *
     * @param title Title of Toolbar
     * @param backImage Left ToolbarButton Image; the button shows its word (see [word])
     * @param backAction Action to Take When Left Toolbar Button is Selected
     * @param actionText Right Toolbar Button Text
     * @param textAction Selected Action When Right Toolbar Button Text is Selected
     * @param actionImage Right Toolbar Button Image; the button shows its word (see [word])
     * @param buttonAction Selected Action When Right Toolbar Button Image is Selected
     */

    fun setupNavigation(title: String,
                        backImage: Int = R.drawable.left_arrow,
                        backAction: (() -> Unit)? = { parentFragmentManager.popBackStackImmediate() },
                        actionText: String? = null,
                        textAction: (() -> Unit)? = { },
                        actionImage: Int? = null,
                        buttonAction: () -> Unit = { }) {

        /* Toolbar Title */

        requireView().findViewById<AppCompatTextView>(R.id.navigation_toolbar_title).text = title

        /* Toolbar Back Button */

        // Without a back action the button would do nothing, so it and its word are hidden; they
        // keep their place, so the title does not move.
        val backVisibility = if (backAction != null) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<AppCompatImageButton>(R.id.navigation_toolbar_back).visibility = backVisibility
        requireView().findViewById<TextView>(R.id.navigation_toolbar_back_label).also {
            it.visibility = backVisibility
            it.text = word(backImage)
        }
        // By default the back button pops this fragment's manager synchronously. Callers can pass
        // backAction to replace that.
        requireView().findViewById<AppCompatImageButton>(R.id.navigation_toolbar_back).setOnClickListener { backAction?.invoke() }

        /* Toolbar Text */

        requireView().findViewById<AppCompatTextView>(R.id.navigation_toolbar_text).also {
            // A null or empty actionText hides the text button, so a screen can leave out the
            // right-hand text entirely.
            if (!actionText.isNullOrEmpty()) {
                it.visibility = View.VISIBLE
                it.text = actionText
                it.setOnClickListener { textAction?.invoke() }
            } else {
                it.visibility = View.GONE
            }
        }

        /* Toolbar Image Button */

        requireView().findViewById<AppCompatImageButton>(R.id.navigation_toolbar_button).also {
            // Without an image the right button is hidden, and its word with it. The text and image
            // buttons are configured independently, so both can show at once.
            val label = requireView().findViewById<TextView>(R.id.navigation_toolbar_button_label)
            if (actionImage != null) {
                it.visibility = View.VISIBLE
                label.visibility = View.VISIBLE
                label.text = word(actionImage)
                it.contentDescription = label.text
                it.setOnClickListener { buttonAction() }
            } else {
                it.visibility = View.GONE
                label.visibility = View.GONE
            }
        }
    }

    /**
     * The word a toolbar button shows for the image a screen gives it: the images are plain
     * placeholder shapes, so the word says what the button does. The back button's images (the
     * arrow, or none) read "Back".
     */
    private fun word(image: Int): String = when (image) {
        R.drawable.ic_info -> "Info"
        R.drawable.more_horz -> "More"
        R.drawable.ic_baseline_clear_24 -> "Close"
        else -> "Back"
    }

    /* Protocol Methods */

    override fun addFragment(frag: Fragment, fragTag: String) {
        // Each fragment is put on the back stack under its own tag, so Back removes it.
        // commitAllowingStateLoss still commits after state has been saved; the transaction is
        // then not restored with the activity.
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, frag, fragTag)
            .addToBackStack(fragTag)
            .commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        // The overlay goes into the same container that addFragment uses, so it covers the current
        // screen.
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    override fun dismissLoadingScreen() {
        Loading.removeLoadingFragment(parentFragmentManager)
    }

    override fun displayAlert(title: String, message: String) {
        AlertUtil.present(requireContext(), title, message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
