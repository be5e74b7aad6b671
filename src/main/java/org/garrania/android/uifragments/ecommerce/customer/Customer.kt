/*
 * Shows the customer's store profile as a list whose rows come from
 * CustomerPresenter.profileItemSource() and are drawn by a StackAdapter. onViewCreated builds the
 * presenter with this fragment as its ICustomer.View, then seeds the adapter from it. The view
 * overrides push fragments over primary_container, show or hide a loading screen and swap in a
 * fresh item source.
 */
package org.garrania.android.uifragments.ecommerce.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.presenters.ecommerce.customer.CustomerPresenter
import org.garrania.android.recyclerview.common.StackAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.views.ecommerce.customer.ICustomer

class Customer : Fragment(), ICustomer.View {

    private lateinit var presenter: CustomerPresenter
    private lateinit var mAdapter: StackAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_customer, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.store_info)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        // The presenter has to exist before the adapter, because the adapter's first item source
        // comes from it.
        presenter = CustomerPresenter( this )

        mAdapter = StackAdapter( presenter.profileItemSource() )

        requireView().findViewById<RecyclerView>(R.id.customerRecyclerView).apply {

            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }

    }

    /**
     * The tag is also the back-stack name, so a back press from the pushed fragment returns to
     * this list.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction().add(
            R.id.primary_container, fragment, fragmentTag
        ).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    /**
     * Pops the top back-stack entry immediately, which is the loading screen only while nothing
     * was pushed after it.
     */
    override fun dismissLoadingScreen() {
        parentFragmentManager.popBackStackImmediate()
    }

    /**
     * The whole source is swapped in at once, so notifyDataSetChanged redraws every row.
     */
    override fun updateAdapter() {
        mAdapter.itemSource = presenter.profileItemSource()
        mAdapter.notifyDataSetChanged()
    }

    companion object {

        const val Tag = "CUSTOMER"

        fun getInstance() : Customer {

            return Customer()
        }

    }
}
