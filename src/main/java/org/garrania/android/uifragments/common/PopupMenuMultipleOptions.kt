/*
 * Shows a titled option dialog with an optional message and returns the chosen option through a
 * ResultReceiver, both as its index and as text. Arguments are written by getInstance and read
 * back in onViewCreated. Background and cancel taps pop the back stack without sending anything.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.recyclerview.common.PopupMenuAdapter

class PopupMenuMultipleOptions : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_popup_menu_multiple_options, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = requireArguments()

        // The title id is passed straight to getString, so a valid string resource id is required;
        // getString throws on the 0 default used when TITLE is absent.
        bundle.getInt(TITLE, 0).also {
            requireView().findViewById<AppCompatTextView>(R.id.title).text = getString(it)
        }
        requireArguments().getString(MESSAGE, "").also {
            requireView().findViewById<AppCompatTextView>(R.id.message).apply {
                // A blank message, including the empty default, hides the view.
                isGone = it.isBlank()
                text = it
            }
        }

        // A missing options array yields an empty list instead of a crash.
        val options = arguments?.getStringArray(OPTIONS) ?: arrayOf()

        view.setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<RecyclerView>(R.id.option_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PopupMenuAdapter(options, R.layout.list_cell_dialog_menu) { selectedPosition ->
                requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!.send(selectedPosition, Bundle().apply {
                    // The result carries the index as the result code and the text under
                    // "Selection". For options ["Yes", "No"], tapping No sends 1 with Selection =
                    // "No".
                    putString("Selection", options[selectedPosition])
                })
            }
        }
    }

    /**
     * No Tag constant is defined here, so callers choose their own tag when adding the fragment.
     */
    companion object {
        private const val OPTIONS = "Options"
        private const val TITLE = "Title"
        private const val MESSAGE = "Message"
        private const val RECEIVER = "Receiver"
        fun getInstance(
            message: String = "",
            options: Array<String>,
            @StringRes title: Int,
            receiver: ResultReceiver
        ): PopupMenuMultipleOptions {
            return PopupMenuMultipleOptions().apply {
                arguments = Bundle().apply {
                    putStringArray(OPTIONS, options)
                    putInt(TITLE, title)
                    putString(MESSAGE, message)
                    putParcelable(RECEIVER, receiver)
                }
            }
        }
    }
}
