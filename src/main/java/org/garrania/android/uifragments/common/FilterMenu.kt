package org.garrania.android.uifragments.common

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.public_.FilterType
import org.garrania.android.recyclerview.common.FilterMenuAdapter

/**
 *
 * Filter builder for recyclerviews. Filters lists based on values from the string entries provided in
 * the right format. The filters returned are the entries selected and not the one filtered out.
 *
 */
class FilterMenu: Fragment() {

    /**
     * Arguments travel in a bundle rather than fields so they survive the fragment being
     * recreated.
     */
    companion object{

        /**
         *
         * Returns instance of `FilterMenu`
         * @param entries Array of entries that make up the menu
         * @param filters Array of filters that have already been applied
         * @param type Type of filter application. Check `FilterType` for definition.
         * @param receiver ResultReceiver to get results from
         *
         */

        fun getInstance(entries: Array<String>, filters: Array<String>, type: Int, receiver: ResultReceiver): FilterMenu{
            val menu = FilterMenu()
            val bundle = Bundle()
            bundle.putStringArray(ENTRIES, entries)
            bundle.putStringArray(FILTERS, filters)
            bundle.putParcelable(RECEIVER, receiver)
            bundle.putInt(TYPE, type)
            menu.arguments = bundle

            return menu
        }

        const val ENTRIES = "Entries"
        const val FILTERS = "Filters"
        const val TYPE = "Type"
        const val RECEIVER = "Receiver"
    }

    val layout = R.layout.fragment_menu_filter

    /**
     *
     * Inflates the layout for this`Fragment`
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout, container, false)
    }

    /**
     *
     * Initializes the `RecyclerView` with the view type from the arguments.
     * Passes the result after the OK button is clicked
     * @param view View of the fragment
     * @param savedInstanceState Bundle of saved instance
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ENTRIES must be present; a missing array throws here.
        val entries = requireArguments().getStringArray(ENTRIES)!!
        val type = FilterType.fromId(requireArguments().getInt(TYPE))
        requireView().findViewById<AppCompatTextView>(R.id.title)?.setText(type.description)

        // Without FILTERS the set holds one empty string. A set as large as entries means
        // everything is selected, so it is cleared and the menu opens with nothing ticked. Only
        // the counts are compared, not the contents.
        val filters = (requireArguments().getStringArray(FILTERS) ?: arrayOf("")).toHashSet()
        if(filters.size == entries.size){
            filters.clear()
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.menu_rv)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The OK handler sends this same set object, so whatever it holds at click time is the
        // result.
        val menuAdapter = FilterMenuAdapter(
                entries,
                filters
        )
        recyclerView.adapter = menuAdapter
        requireView().findViewById<AppCompatButton>(R.id.okay).setOnClickListener {
            // Nothing selected means no filtering, so the result becomes every entry. This
            // reverses the clearing above.
            if(filters.isEmpty()){
                filters.addAll(entries)
            }
            val receiver = requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!
            val bundle = Bundle()
            bundle.putStringArray(FILTERS, filters.toTypedArray())
            bundle.putInt(TYPE, type.id)
            // The result code is always 0. The type id tells the receiver which filter this result
            // is for.
            receiver.send(0, bundle)
            // Closing goes through the cancel listener, so the back stack pop lives in one place.
            requireView().findViewById<AppCompatButton>(R.id.cancel).callOnClick()
        }
        // Tapping the background closes the menu without sending a result.
        view.setOnClickListener {
            requireView().findViewById<AppCompatButton>(R.id.cancel).callOnClick()
        }
        requireView().findViewById<AppCompatButton>(R.id.cancel).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
    }
}
