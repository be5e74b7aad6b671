/*
 * Shows the recertification class list as one card per year, each card holding its own scrolling
 * list, under a navigation bar with a back button and a search toggle. onViewCreated wires the bar
 * and then asks ModsClassPresenter to load, and the presenter answers through onSuccess or
 * onFailure. A non-empty response goes to buildModsClasses, which converts each expiration,
 * buckets classes by year and stacks the year cards in component_holder. Every card's adapter is
 * kept in adapters, so one search query filters all years together.
 */
package org.garrania.android.uifragments.provider.education.mods

import android.os.Bundle
import android.os.ResultReceiver
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.mods.ModsClass
import org.garrania.android.models.responsemodels.ModsClassListResponse
import org.garrania.android.presenters.provider.mods.ModsClassPresenter
import org.garrania.android.recyclerview.provider.education.ModsClassAdapter
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.views.provider.mods.IModsClass

class ModsClassList : Fragment(), IModsClass.View {

    /**
     * Filled by buildClasses with one adapter per year card; the search callback walks this list
     * so a single query reaches every card.
     */
    private val adapters = ArrayList<ModsClassAdapter>()

    val layout = R.layout.fragment_mods_class_list

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .setOnClickListener {
                // Pops synchronously, so this fragment is removed before the click handler
                // returns.
                parentFragmentManager.popBackStackImmediate()
            }

        val searchBar = requireView().findViewById<View>(R.id.search_bar)

        UIUtils.setupSearchBar(
            searchBar,
            {
                // The search text is turned into a String and handed to every year's adapter, so
                // each card filters its own rows.
                adapters.forEach { adapter ->
                    adapter.filter(it.toString())
                }
            }
        )

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.recert_mods_class_list)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.search)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            // The action text only toggles the search bar between gone and visible; it does not
            // clear any filter already applied.
            searchBar.isGone = !searchBar.isGone
        }

        // Called last because the presenter's callbacks build views through requireView and the
        // bar set up above.
        ModsClassPresenter(this).load()
    }

    // Groups the classes by year and stacks one section per year, newest first
    private fun buildModsClasses(response: ModsClassListResponse) {
        val list = response.courseList
        val parentCV = requireView().findViewById<View>(R.id.first_component)
        val set = HashSet<Int>()
        val map = SparseArray<ArrayList<ModsClass>>()
        list.forEach {
            // Overwrites the model's expiration in place, so each class is converted once per
            // response, before it reaches an adapter.
            it.expiration = it.expiration.fromWindowsToString()
            val year = it.year
            set.add(year)
            // A year not yet seen gets a new list; the put stores it, and for an existing year it
            // just re-stores the same list.
            val inner = map.get(year) ?: ArrayList()
            inner.add(it)
            map.put(year, inner)
        }
        // Each card is anchored below the previous one, so with years 2021, 2023 and 2022 the
        // cards come out as 2023 under first_component, then 2022, then 2021.
        var lastCV = parentCV
        for (mcl in set.sortedDescending()) {
            val added = buildClasses(mcl, map.get(mcl))
            val params = added.layoutParams as RelativeLayout.LayoutParams
            // 3 = RelativeLayout.BELOW
            params.addRule(3, lastCV.id)
            // setMargins takes pixels, so the gap is 8 px regardless of screen density.
            params.setMargins(0, 8, 0, 0)
            added.layoutParams = params
            requireView().findViewById<RelativeLayout>(R.id.component_holder).addView(added)
            lastCV = added
        }
    }

    private fun buildClasses(year: Int, list: ArrayList<ModsClass>): ConstraintLayout {
        // Passing component_holder as parent without attaching gives the root
        // RelativeLayout.LayoutParams, which the cast in buildModsClasses relies on.
        val inflatedContainer = LayoutInflater.from(context).inflate(R.layout.template_mods_class_item, requireView().findViewById<RelativeLayout>(R.id.component_holder), false)
        // A fresh id lets the next year's card refer to this one in its below rule.
        inflatedContainer.id = View.generateViewId()
        val yearTV = inflatedContainer.findViewById<TextView>(R.id.year)
        yearTV.text = year.toString()

        val rv = inflatedContainer.findViewById<RecyclerView>(R.id.mods_item_rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        val adapter = ModsClassAdapter(list, layoutInflater, R.layout.list_cell_mods_course)

        adapters.add(adapter)

        rv.adapter = adapter

        // Assumes the template's root is a ConstraintLayout; any other root would throw here.
        return inflatedContainer as ConstraintLayout
    }

    override fun onSuccess(result: ModsClassListResponse) {
        // An empty list shows an alert and builds no cards.
        if(result.courseList.isEmpty()) AlertUtil.present(requireContext(), getString(R.string.no_results_title), "No MODS Classes")
        else buildModsClasses(result)
    }

    /**
     * Adds the fragment over primary_container and records it on the back stack;
     * commitAllowingStateLoss still commits after state is saved, at the cost of the change not
     * being restored.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()
    }

    override fun onFailure(reason: String) {}

    companion object {

        val RECEIVER = "Receiver"

        /**
         * The receiver is stored in the arguments under RECEIVER; the default one is built with no
         * Handler.
         */
        fun getInstance(resultReceiver: ResultReceiver = ResultReceiver(null)): ModsClassList {

            return ModsClassList().apply {
                val bundle = Bundle()
                bundle.putParcelable(RECEIVER, resultReceiver)
                this.arguments = bundle
            }
        }
    }
}
