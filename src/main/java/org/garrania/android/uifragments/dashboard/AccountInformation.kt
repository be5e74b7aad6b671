package org.garrania.android.uifragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.presenters.dashboard.AccountInfoPresenter
import org.garrania.android.recyclerview.common.DisplayTextAdapter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.views.dashboard.IAccountInfo

/**
 * [AccountInformation] presents user account information to the client.
 */
class AccountInformation: BaseFragment(), IAccountInfo.View {

    companion object {
        const val Tag: String = "ACCOUNT_INFORMATION"
    }

    private lateinit var presenter: IAccountInfo.Presenter

    /**
     * Whether the dashboard should be refreshed.
     */
    private var refreshDashboard: Boolean = false

    val layout: Int = R.layout.fragment_account_info

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    /**
     * Called when the view has been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // We'll build an instance of our concrete presenter.
        presenter = AccountInfoPresenter(this)

        // Reset our refresh state.
        refreshDashboard = false

        /**
         * We'll initialize our navigation bar title and back
         * button actions.
         */
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.account)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            // The back button pops synchronously from the parent manager, not from this fragment's
            // own child manager.
            parentFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<RecyclerView>(R.id.accountInfoRecyclerView).run {
            // This relies on presenter being assigned above; the item list is fetched once per
            // view creation.
            adapter = DisplayTextAdapter(presenter.itemSource(), true)
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
