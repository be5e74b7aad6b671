/*
 * Lists the user's agency affiliations from AffiliationSelectionPresenter and opens the add and
 * detail screens on top of itself. Both child screens receive affiliationReceiver. A result code
 * of zero or less from them reloads the list and records that the dashboard needs refreshing. On
 * back, the fragment pops to the caller's back-stack entry and, if anything changed, sends code 0
 * to the dashboard's receiver.
 */
package org.garrania.android.uifragments.affiliation

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.presenters.affiliation.AffiliationSelectionPresenter
import org.garrania.android.recyclerview.affiliation.AffiliationSelectionAdapter

class AffiliationSelection : Fragment() {

    companion object {
        const val Tag = "AFFILIATION_SELECTION_FRAGMENT"

        /**
         * Argument key for the ResultReceiver that is told to refresh the dashboard.
         */
        private const val RECEIVER = "RECEIVER"
        /**
         * Argument key for the back-stack entry name that the back button pops to.
         */
        private const val NAVIGATE_TAG = "NAVIGATE_TAG"

        fun getInstance(navigateTag: String, resultReceiver: ResultReceiver): AffiliationSelection {
            val fragment = AffiliationSelection()
            val bundle = Bundle()

            bundle.putString(NAVIGATE_TAG, navigateTag)
            bundle.putParcelable(RECEIVER, resultReceiver)
            fragment.arguments = bundle

            return fragment
        }
    }

    val layout = R.layout.fragment_affiliation_selection

    private lateinit var presenter: AffiliationSelectionPresenter
    private lateinit var mAdapter: AffiliationSelectionAdapter

    private var refreshDashboard = false
    private lateinit var dashboardReceiver: ResultReceiver

    /**
     * The null handler means onReceiveResult runs on whatever thread calls send, and the adapter
     * is updated on that thread.
     */
    private val affiliationReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            // Only codes of zero or less count as a change; positive codes are ignored.
            if (resultCode <= 0) {
                refreshDashboard = true
                mAdapter.itemSource = presenter.agencies().toMutableList()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flag is reset whenever the view is created, so only changes made during this view's
        // lifetime trigger the dashboard refresh.
        refreshDashboard = false
        dashboardReceiver = requireArguments().getParcelable(RECEIVER)!!

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.affiliation)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.add)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener { addFragment(AddAffiliate.getInstance("affiliation_selection", affiliationReceiver)) }
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).apply {
            setOnClickListener {
                val fragmentTag = requireArguments().getString(NAVIGATE_TAG)!!

                // With flags 0 this pops every entry above the named one and keeps that entry, and
                // it pops nothing if no entry has that name.
                parentFragmentManager.popBackStackImmediate(fragmentTag, 0)

                if (refreshDashboard) {
                    // The dashboard is notified only after popping and only if a child screen
                    // reported a change.
                    dashboardReceiver.send(0, Bundle())
                }
            }
        }

        presenter = AffiliationSelectionPresenter()
        // Tapping an item opens that agency's detail screen with the same receiver, so changes
        // made there also reload this list.
        mAdapter = AffiliationSelectionAdapter(presenter.agencies().toMutableList()) {
            addFragment(AffiliationDetail.getInstance(it.agency.agencyId, affiliationReceiver))
        }

        requireView().findViewById<RecyclerView>(R.id.affiliationSelectionRecyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }
    }

    /**
     * Adds the fragment over primary_container while keeping this one beneath it. The transaction
     * name defaults to fragmentTag, which defaults to an empty string.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(transactionTag).commitAllowingStateLoss()
    }
}
