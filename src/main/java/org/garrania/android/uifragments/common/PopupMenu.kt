/*
 * Presents a list of string options and reports the tapped index through a ResultReceiver given at
 * creation. Tapping the background or the cancel label pops the back stack. getInstance packs the
 * options and receiver into the argument bundle that onViewCreated unpacks.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.recyclerview.common.PopupMenuAdapter

class PopupMenu : Fragment() {

    val layout = R.layout.fragment_popup_menu

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(layout, container, false)
    }

    /**
     * getParcelable(String) is deprecated from API 33, hence the suppression.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val options = requireArguments().getStringArray(OPTIONS)!!
        requireView().findViewById<RecyclerView>(R.id.pop_up_menu_rv).apply {
            layoutManager = LinearLayoutManager(context)
            // The receiver is fetched on each tap and sent the option's position as the result
            // code with an empty Bundle. For options [Edit, Delete], tapping Delete sends 1.
            adapter = PopupMenuAdapter(options) { position ->
                requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!.send(position, Bundle())
            }
        }

        // Taps that reach the root view rather than a child close the menu.
        view.setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

    }

    companion object {
        const val Tag = "POPUP_MENU_FRAGMENT"
        private const val OPTIONS = "Options"
        private const val RECEIVER = "Receiver"

        fun getInstance(
            array: Array<String>,
            receiver: ResultReceiver
        ): PopupMenu {
            return PopupMenu().apply {
                arguments = Bundle().apply {
                    putStringArray(OPTIONS, array)
                    putParcelable(RECEIVER, receiver)
                }
            }
        }
    }
}
