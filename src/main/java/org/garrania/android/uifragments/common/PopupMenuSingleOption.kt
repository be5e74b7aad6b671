/*
 * Shows a popup with a title, an optional message, one option button and a cancel button, and
 * reports a tap on the option through a ResultReceiver. A caller builds it with one of the two
 * getInstance overloads, which differ only in whether the title is a string resource id or a plain
 * string. onCreateView reads the layout from the arguments, and onViewCreated fills the views and
 * wires the clicks from the same bundle. The option tap only sends the result code; closing the
 * popup is left to the background tap, the cancel button, or the receiver's owner.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import org.garrania.android.R

class PopupMenuSingleOption : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The default layout is used only when there is no arguments bundle at all.
        return inflater.inflate(
            arguments?.getInt(RESOURCE) ?: R.layout.fragment_popup_menu_one_option,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is stored either as a plain string or as a string resource id
        val title = requireArguments().getString(TITLE)
            ?: getString(requireArguments().getInt(TITLE, 0))

        requireView().findViewById<AppCompatTextView>(R.id.option).text =
            getString(requireArguments().getInt(OPTION, 0))
        requireView().findViewById<AppCompatTextView>(R.id.title).text = title
        val message = requireView().findViewById<AppCompatTextView>(R.id.message)
        val body = requireArguments().getString(MESSAGE, "")
        // A blank message, including the default empty string, hides the view rather than leaving
        // an empty gap.
        message.isVisible = body.isNotBlank()
        message.text = body

        // Tapping the background outside the card closes the popup in the same way as cancel.
        view.setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.option).setOnClickListener {
            val receiver =
                requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!
            // The popup stays on screen after sending; with the default resultCode the receiver
            // gets -1.
            receiver.send(requireArguments().getInt(RESULT, -1), Bundle())
        }
    }

    companion object {
        private const val RESOURCE = "Resource"
        private const val TITLE = "Title"
        private const val MESSAGE = "Message"
        private const val RECEIVER = "Receiver"
        private const val OPTION = "Options"
        private const val RESULT = "Result_Code"
        /**
         * Because option, title and receiver follow parameters with defaults, callers must pass
         * them as named arguments unless every earlier value is given.
         */
        fun getInstance(
            @LayoutRes resource: Int = R.layout.fragment_popup_menu_one_option,
            message: String = "",
            resultCode: Int = -1,
            @StringRes option: Int,
            @StringRes title: Int,
            receiver: ResultReceiver
        ): PopupMenuSingleOption {
            val list = PopupMenuSingleOption()
            val args = Bundle()
            args.putInt(OPTION, option)
            args.putInt(TITLE, title)
            args.putInt(RESULT, resultCode)
            args.putInt(RESOURCE, resource)
            args.putString(MESSAGE, message)
            args.putParcelable(RECEIVER, receiver)
            list.arguments = args
            return list
        }
        /**
         * Same bundle layout as the overload above, except the title is stored as a String, which
         * onViewCreated checks for first.
         */
        fun getInstance(
            @LayoutRes resource: Int = R.layout.fragment_popup_menu_one_option,
            message: String = "",
            resultCode: Int = -1,
            @StringRes option: Int,
            title: String,
            receiver: ResultReceiver
        ): PopupMenuSingleOption {
            val list = PopupMenuSingleOption()
            val args = Bundle()
            args.putInt(OPTION, option)
            args.putString(TITLE, title)
            args.putInt(RESULT, resultCode)
            args.putInt(RESOURCE, resource)
            args.putString(MESSAGE, message)
            args.putParcelable(RECEIVER, receiver)
            list.arguments = args
            return list
        }
    }
}
