/*
 * Shows a searchable list of string pairs in a RecyclerView and reports user actions to the caller
 * through a ResultReceiver rather than returning values directly. Callers create it with
 * getInstance, which stores the receiver and title resource in the arguments and keeps the pair
 * list on the instance. onViewCreated builds the adapter and wires the shared navigation bar. Row
 * taps send result code 3 with the row's index under SELECTED. The Add action sends the add_btn id
 * with an empty bundle, and the back button pops the fragment. The search bar filters the adapter.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.recyclerview.common.DoubleTextFieldAdapter
import org.garrania.android.utility.UIUtils

class SimpleList2TextField: Fragment() {

    /**
     * Set only in onViewCreated, so updateData and anything else touching it before the view
     * exists throws UninitializedPropertyAccessException.
     */
    lateinit var rvAdapter: DoubleTextFieldAdapter

    val layout = R.layout.fragment_select

    /**
     * Index lookups for taps run against this list, not against data later passed to updateData.
     */
    var itemSource: List<Pair<String, String>> = listOf()

    companion object {

        private const val RECEIVER = "RECEIVER"

        private const val TITLE = "TITLE"

        /**
         * Use this factory method to create a new list fragment for a given array, receiver, and title
         *
         * @param itemArray An array of Pair<String, String> to provide the list of strings to list
         * @param resultReceiver The resultReceiver who will receive the result when particular cases occur
         * @param titleResource The title for the fragment/activity, resource integer
         * @return A new instance of SimpleList2TextField.
         */
        fun getInstance(
            itemArray: List<Pair<String, String>> = listOf(),
            resultReceiver: ResultReceiver,
            titleResource: Int = -1
        ): SimpleList2TextField = SimpleList2TextField().apply {
            arguments = Bundle().apply {
                // Inside this Bundle block itemSource still resolves to the fragment's property,
                // so the list is assigned on the instance and never written into the arguments.
                itemSource = itemArray
                putParcelable(RECEIVER, resultReceiver)
                putInt(TITLE, titleResource)
            }
        }

        const val SELECTED = "SELECTED"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments ?: Bundle()
        // The non-null assertion throws if the arguments carry no receiver, so the fragment must
        // be built through getInstance.
        val receiver: ResultReceiver = args.getParcelable(RECEIVER)!!

        // Reports the index of the tapped pair in itemSource, or -1 if it is not found
        rvAdapter = DoubleTextFieldAdapter(itemSource, R.layout.list_cell_stack) { selected ->
            val bundle = Bundle()
            // Both strings must match, so with duplicate pairs the first one's index is reported:
            // for [("a","1"),("b","2"),("a","1")], tapping the third row sends 0.
            bundle.putInt(SELECTED, itemSource.indexOfFirst {
                it.first == selected.first && it.second == selected.second
            })
            receiver.send(3, bundle)
        }

        // Hides the no-action bar variant so only the bar with the action button, title and back
        // button is visible.
        requireView().findViewById<View>(R.id.navNoAction).visibility = View.GONE
        requireView().findViewById<View>(R.id.navAction).findViewById<AppCompatTextView>(
            R.id.navigationBarAction
        ).text = getString(R.string.add)
        requireView().findViewById<View>(R.id.navAction).findViewById<AppCompatTextView>(
            R.id.navigationBarAction
        ).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.navAction).findViewById<AppCompatTextView>(
            R.id.navigationBarAction
        ).setOnClickListener {
            // The receiver tells an Add press from a row selection by result code: this one,
            // rather than 3.
            receiver.send(org.garrania.android.production.R.id.add_btn, Bundle())
        }

        requireView().findViewById<RecyclerView>(R.id.all_skill_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            visibility = View.VISIBLE
            adapter = rvAdapter
        }

        UIUtils.setupSearchBar(requireView().findViewById(R.id.search_bar)) {
            // A null query is turned into an empty string before filtering.
            rvAdapter.filter(it ?: "")
        }

        requireView().findViewById<View>(R.id.navAction).findViewById<AppCompatImageButton>(
            R.id.navigationBarBack
        ).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        // The layout holds both a ListView and the RecyclerView; only the RecyclerView is shown
        // here.
        requireView().findViewById<ListView>(R.id.list_view).visibility = View.GONE

        // The factory's default of -1 selects the literal "Select" title; any other value is
        // resolved with getString as a string resource id.
        val t = arguments?.getInt(TITLE) ?: -1

        requireView().findViewById<View>(R.id.navAction).findViewById<AppCompatTextView>(
            R.id.navigationBarTitle
        ).text = when(t ==-1) {
            true -> "Select"
            false -> getString(t)
        }
    }

    /**
     * Replaces the adapter's rows; valid only after onViewCreated has created rvAdapter.
     */
    fun updateData(sources: List<Pair<String, String>>) {
        rvAdapter.setData(sources)
    }
}
