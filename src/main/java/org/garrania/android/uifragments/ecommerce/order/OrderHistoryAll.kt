/*
 * Shows a list of orders in a RecyclerView, with a placeholder text when the list is empty. The
 * first list comes from the arguments set by getInstance. Each later list passed to presentOrders
 * replaces the adapter's itemSource whole. orderDetails pushes an order detail screen for the
 * chosen order onto the parent back stack above primary_container.
 */
package org.garrania.android.uifragments.ecommerce.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.Order
import org.garrania.android.recyclerview.ecommerce.order.OrderHistoryAllAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.ecommerce.order.IOrderHistoryAll

class OrderHistoryAll : Fragment(), IOrderHistoryAll.View {

    /**
     * The adapter is assigned in onViewCreated, so presentOrders throws if it is called before the
     * view is created.
     */
    private lateinit var mAdapter: OrderHistoryAllAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_order_history_all, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was built without getInstance, because then the argument
        // list is missing.
        mAdapter = OrderHistoryAllAdapter(this, requireArguments().getParcelableArrayList(ITEMSOURCE)!!)
        requireView().findViewById<RecyclerView>(R.id.allOrderHistoryRecyclerView).also { mRecyclerView ->
            mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
            mRecyclerView.adapter = mAdapter
        }
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    override fun presentErrorAlert(message: String) {
        AlertUtil.present(requireContext(), getString(R.string.error), message)
    }

    /**
     * Pops the top parent back stack entry, so it only removes the loading screen when nothing was
     * pushed after it.
     */
    override fun dismissLoadingScreen() {
        parentFragmentManager.popBackStackImmediate()
    }

    override fun presentOrders(orders: List<Order>) {
        // The whole list is swapped in, not merged. Because requireView is used below, calling
        // this after the view is destroyed throws.
        mAdapter.itemSource = orders

        // An empty list shows the no-history text. For example, 0 orders makes it VISIBLE and 3
        // orders makes it GONE. Until this first runs, the layout's own visibility applies.
        requireView().findViewById<TextView>(R.id.no_order_history_textview).visibility = if (!mAdapter.itemSource.isEmpty()) View.GONE else View.VISIBLE

        // Every row is rebound, because the entire item source changed.
        mAdapter.notifyDataSetChanged()
    }

    override fun orderDetails(order: Order) {
        // "ORDER_DETAIL" serves as both the fragment tag and the back stack name.
        addFragment(OrderDetail.getInstance(order), "ORDER_DETAIL")
    }

    companion object {
        private const val ITEMSOURCE = "ORDER_HISTORY_ALL_ITEMSOURCE"
        const val Tag = "ORDER_HISTORY_ALL"
        fun getInstance(itemSource: ArrayList<Order>): OrderHistoryAll {
            val bundle = Bundle()
            // The list travels in the arguments Bundle, so it is restored with the fragment when
            // the system re-creates it.
            bundle.putParcelableArrayList(ITEMSOURCE, itemSource)
            val instance = OrderHistoryAll()
            instance.arguments = bundle
            return instance
        }
    }
}
