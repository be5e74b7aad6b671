/*
 * Displays a plain alert screen whose title and message come from its arguments Bundle, which
 * getInstance fills. Each text view is hidden when its string is null or blank. The back button
 * removes the fragment from its parent manager's back stack.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import org.garrania.android.R

class AlertFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_alert, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Set Navigation Title */

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = ""

        /* Set Alert Title */

        requireView().findViewById<TextView>(R.id.alert_title).also {
            it.text = requireArguments().getString(TITLE)
            // GONE rather than INVISIBLE, so a missing title takes no space. A title of only
            // spaces, such as "  ", counts as blank and is hidden too.
            it.visibility = if(requireArguments().getString(TITLE).isNullOrBlank()) View.GONE else View.VISIBLE
        }

        /* Set Alert Message */

        requireView().findViewById<TextView>(R.id.alert_message).also {
            it.text = requireArguments().getString(MESSAGE)
            // The message follows the same rule as the title, and a null from a missing key is
            // hidden as well.
            it.visibility = if (requireArguments().getString(MESSAGE).isNullOrBlank()) View.GONE else View.VISIBLE
        }

        /* Navigation Back Button Selected */

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .setOnClickListener { parentFragmentManager.popBackStack() }

    }

    /* Companion Object */

    companion object {

        /**
         * Public tag for callers. TITLE and MESSAGE below are private keys, used only by
         * getInstance and onViewCreated.
         */
        const val Tag = "ALERT_FRAGMENT"
        private const val TITLE = "ALERT_TITLE"
        private const val MESSAGE = "ALERT_MESSAGE"

        /**
         * Creates an instance of AlertFragment
         */

        fun getInstance(title: String, message: String): AlertFragment {

            /* Create AlertFragment */

            val fragment = AlertFragment()

            /* Pack Arguments */

            val args = Bundle()
            args.putString(TITLE, title)
            // Both strings are stored even when empty; onViewCreated decides whether each one is
            // shown.
            args.putString(MESSAGE, message)

            fragment.arguments = args

            /* Finished */

            return fragment
        }

    }

}
