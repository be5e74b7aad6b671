/*
 * Shows a searchable list of strings under a title and hands the tapped string to a
 * ResultReceiver. getInstance puts the title, the strings and the receiver in the arguments and
 * keeps the back callback in a field. onViewCreated builds an ArrayAdapter over the strings, which
 * the search bar then filters in place. The back button runs the callback if one is set and
 * otherwise pops the parent back stack.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.utility.UIUtils

class SimpleList : Fragment() {

    @LayoutRes
    val layout: Int = R.layout.fragment_select
    
    /**
     * Assigned in onViewCreated before the search bar is set up, since the search callback filters
     * through it.
     */
    private lateinit var listAdapter: ArrayAdapter<String>
    /**
     * Kept only in memory, not in the arguments, so a fragment re-created by the system from its
     * arguments has it null and falls back to popping.
     */
    private var backAction: (() -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty list and a null title instead of a crash here.
        val bundle = arguments ?: Bundle()
        val titles = bundle.getStringArray(LIST) ?: arrayOf()
        listAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.list_cell_simple,
            org.garrania.android.production.R.id.rowTextView,
            titles
        )

        val list = requireView().findViewById<ListView>(R.id.list_view)
        list.adapter = listAdapter

        list.setOnItemClickListener { _, _, position, _ ->
            val b = Bundle()
            b.putString(
                "SELECTED",
                list.adapter.getItem(position) as String
            )
            val receiver = requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!
            // The result code is always 0, and the choice travels under the "SELECTED" key; the
            // list stays open after sending.
            receiver.send(0, b)
        }

        // Only the plain navigation bar is used; the variant with an action is hidden.
        requireView().findViewById<View>(R.id.navAction).isVisible = false
        val title = requireView().findViewById<View>(R.id.navNoAction)
            .findViewById<AppCompatTextView>(R.id.navigationBarTitle)
        title.text = bundle.getString(TITLE)

        val searchBar = requireView().findViewById<View>(R.id.search_bar)
        UIUtils.setupSearchBar(searchBar) {
            listAdapter.filter.filter(it!!)
        }

        requireView().findViewById<View>(R.id.navNoAction)
            .findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .setOnClickListener {
                val back = backAction
                if (back != null) {
                    back()
                } else {
                    parentFragmentManager.popBackStackImmediate()
                }
            }
    }

    companion object {
        private const val TITLE = "TITLE"
        private const val LIST = "LIST"
        private const val RECEIVER = "RECEIVER"
        fun getInstance(
            title: String? = "Select",
            array: Array<String> = arrayOf(),
            receiver: ResultReceiver,
            backFunction: () -> Unit
        ): SimpleList {
            val list = SimpleList()
            val args = Bundle()
            args.putString(TITLE, title)
            args.putStringArray(LIST, array)
            args.putParcelable(RECEIVER, receiver)
            list.backAction = backFunction
            list.arguments = args
            return list
        }
    }
}
