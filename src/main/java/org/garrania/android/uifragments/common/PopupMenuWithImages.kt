/*
 * Shows a scrolling list of options and a cancel button, and forwards the Int that
 * PopupMenuWithImageAdapter reports for a tapped row to a ResultReceiver. getInstance writes every
 * option as its own Int entry in the arguments bundle, keyed by its label, next to the receiver.
 * onViewCreated rebuilds the option list from those keys. Because options and the receiver share
 * one bundle, an option labelled with the RECEIVER key is replaced by the receiver and dropped.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.recyclerview.common.PopupMenuWithImageAdapter

class PopupMenuWithImages : Fragment() {

    @LayoutRes
    val layout: Int = R.layout.fragment_popup_menu
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = requireView().findViewById<RecyclerView>(R.id.pop_up_menu_rv)
        list.layoutManager = LinearLayoutManager(list.context)
        // Every argument except the receiver is an option entry
        val dataSet = requireArguments().keySet().filter {
            it != RECEIVER
        }.map {
            Pair(it, requireArguments().getInt(it))
        }
        list.adapter = PopupMenuWithImageAdapter(dataSet) {
            val receiver =
                requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!
            // Whatever Int the adapter passes back is sent as the result code; the popup does not
            // close itself here.
            receiver.send(it, Bundle())
        }

        view.setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
    }

    companion object {
        const val RECEIVER = "Receiver"
        fun getInstance(
            array: Array<Pair<String, Int>>,
            receiver: ResultReceiver
        ): PopupMenuWithImages {
            val list = PopupMenuWithImages()
            val args = Bundle()
            // A repeated label overwrites the earlier entry, so arrayOf("Edit" to 3, "Edit" to 5)
            // leaves a single row holding 5.
            array.forEach {
                args.putInt(it.first, it.second)
            }
            args.putParcelable(RECEIVER, receiver)
            list.arguments = args
            return list
        }
    }
}
