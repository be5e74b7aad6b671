/*
 * Shows a searchable list of strings as a picker and hands the tapped string back through a
 * ResultReceiver before popping itself off the back stack. getInstance packs the items, the
 * preselected value, an optional title resource, a row number and the receiver into the arguments,
 * and onViewCreated reads them back to build the adapter. The search view forwards each text
 * change to the adapter's filter. The adapter's click callback sends the chosen string with the
 * row number as the result code, so one receiver can tell which row a pick belongs to.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.forms.FormSelectionModel
import org.garrania.android.recyclerview.common.FormSelectionAdapter
import org.garrania.android.utility.UtilFunctions

class FormSelectionList: Fragment() {

    /**
     * The search listener reads this only when its callback runs, so it must be assigned before
     * any query text change arrives; an earlier read throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: FormSelectionAdapter
    val layout = R.layout.fragment_form_selection

    companion object{

        private const val RECEIVER = "RECEIVER"
        private const val LIST = "LIST"
        private const val SELECTED = "SELECTED"
        private const val TITLE = "TITLE"
        /**
         * Public because the caller reads the chosen string from the result bundle under this key.
         */
        const val SELECTED_ITEM = "SELECTED_ITEM"
        private const val ROW = "ROW"


        const val Tag = "FORM_SELECTION"

        /**
         * A title of -1 leaves the bar title unset; row is echoed back unchanged as the result
         * code.
         */
        fun getInstance(title: Int = -1, items: ArrayList<String>, selected: String = "", row: Int,
                        receiver: ResultReceiver): FormSelectionList{
            val list = FormSelectionList()
            val bundle = Bundle()
            bundle.putStringArrayList(LIST, items)
            bundle.putParcelable(RECEIVER, receiver)
            bundle.putString(SELECTED, selected)
            bundle.putInt(TITLE, title)
            bundle.putInt(ROW, row)
            list.arguments = bundle
            return list
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Filtering list
        requireView().findViewById<SearchView>(R.id.formSearchView)
                .setOnQueryTextListener(object: SearchView.OnQueryTextListener{
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        mAdapter.filter.filter(newText)
                        return false
                    }
                })

        val bundle = arguments ?: Bundle()
        // Data to display
        val list = bundle.getStringArrayList(LIST) ?: arrayListOf("")
        // Every list item equal to this string is marked selected, so duplicates are all marked;
        // items ["A","B"] with "B" give (A,false) and (B,true).
        val selectedItem = bundle.getString(SELECTED) ?: "N/A"
        // The cast holds because mutableListOf builds a java.util.ArrayList on the JVM.
        val formSelector: java.util.ArrayList<FormSelectionModel> = mutableListOf<FormSelectionModel>().also {
            for (item in list) {
                val isSelected = (item == selectedItem)
                it.add(FormSelectionModel(item, isSelected))
            }
        } as ArrayList
        // Reads 0 if the key is absent.
        val row=bundle.getInt(ROW)

        //RecyclerView
        mAdapter = FormSelectionAdapter(formSelector){
            val receiver = requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!
            val resultsBundle = Bundle()
            resultsBundle.putString(SELECTED_ITEM, it)
            // The row goes in the result code rather than the bundle, so the receiver's
            // onReceiveResult gets it directly.
            receiver.send(row, resultsBundle)
            // Closing right after sending means a second tap cannot send another result from this
            // screen.
            parentFragmentManager.popBackStackImmediate()
        }

        val rv =  requireView().findViewById<RecyclerView>(R.id.selection_recyclerview)
        val mLayoutManager = LinearLayoutManager(rv.context)
        rv.layoutManager = mLayoutManager
        rv.adapter = mAdapter

        // TITLE is passed to getString unless it is getInstance's default -1, which leaves no title.
        if (bundle.getInt(TITLE) != -1) requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(bundle.getInt(TITLE))
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            // The keyboard is hidden before popping, while this view still exists.
            UtilFunctions.hideKeyboard(requireView())
            parentFragmentManager.popBackStackImmediate()
        }
        // Hides any keyboard left open by the previous screen when the list first appears.
        UtilFunctions.hideKeyboard(requireView())
    }
}
