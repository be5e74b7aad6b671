/*
 * Shows a dismiss-only notice with a title and a description taken from its arguments. Tapping the
 * background or the OK button pops it off the parent back stack. getInstance is the way to supply
 * the two strings.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import org.garrania.android.R

class PopupNotice : Fragment() {

    @LayoutRes
    val layout: Int = R.layout.fragment_popup_notice
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dismiss listeners are set before the arguments check, so a notice created without
        // arguments can still be closed.
        view.setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.ok).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        // Without arguments, the title and message keep whatever text the layout defines.
        if (arguments == null) return
        requireView().findViewById<AppCompatTextView>(R.id.title).apply {
            text = arguments?.getString(TITLE)
        }
        requireView().findViewById<AppCompatTextView>(R.id.message).apply {
            text = arguments?.getString(DESCRIPTION)
        }
    }

    companion object {
        val TITLE = "Title"
        val DESCRIPTION = "Description"
        /**
         * Description comes first and title second, the reverse of how they appear on screen.
         */
        fun getInstance(description: String, title: String): PopupNotice {
            val popUpNotice = PopupNotice()
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(DESCRIPTION, description)
            popUpNotice.arguments = args
            return popUpNotice
        }
    }
}
