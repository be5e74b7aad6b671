/*
 * Shows gift card voucher order items in a RecyclerView. The first list comes from the arguments
 * set by getInstance. presentGiftCardVouchers replaces the adapter's itemSource whole. Choosing an
 * item through giftCardVoucherDetails pushes a redeem information screen onto the parent back
 * stack above primary_container.
 */
package org.garrania.android.uifragments.ecommerce.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.OrderItem
import org.garrania.android.recyclerview.ecommerce.order.OrderHistoryGiftCardVoucherAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.ecommerce.order.IOrderHistoryGiftCardVoucher

class OrderHistoryGiftCardVoucher : Fragment(), IOrderHistoryGiftCardVoucher.View {

    /**
     * The adapter is assigned in onViewCreated, so presentGiftCardVouchers throws if it is called
     * before the view is created.
     */
    private lateinit var mAdapter: OrderHistoryGiftCardVoucherAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_order_history_gift_card_voucher, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was built without getInstance, because the list argument
        // is then absent.
        mAdapter = OrderHistoryGiftCardVoucherAdapter(this, requireArguments().getParcelableArrayList(ITEMSOURCE)!!)
        requireView().findViewById<RecyclerView>(R.id.giftCardVoucherOrderHistoryRecyclerView).also { mRecyclerView ->
            mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
            mRecyclerView.adapter = mAdapter
        }
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // The fragment is added above the current content, and its tag is pushed as the back stack
        // name, so Back pops it.
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    override fun presentErrorAlert(message: String) {
        AlertUtil.present(requireContext(), getString(R.string.error), message)
    }

    override fun dismissLoadingScreen() {
        // Pops the top parent back stack entry, so it only removes the loading screen when that
        // screen is the latest entry.
        parentFragmentManager.popBackStackImmediate()
    }

    override fun presentGiftCardVouchers(items: List<OrderItem>) {
        // The list replaces the previous one whole. Unlike the all-orders page, this page shows no
        // placeholder for an empty list.
        mAdapter.itemSource = items
        // Every row is rebound, because the entire item source changed.
        mAdapter.notifyDataSetChanged()
    }

    override fun giftCardVoucherDetails(item: OrderItem) {
        // "REDEEM_INFORMATION" serves as both the fragment tag and the back stack name.
        addFragment(RedeemInformation.getInstance(item), "REDEEM_INFORMATION")
    }

    companion object {
        private const val ITEMSOURCE = "ORDER_HISTORY_GIFT_CARD_VOUCHER_ITEMSOURCE"
        const val Tag = "ORDER_HISTORY_GIFT_CARD_VOUCHER"
        fun getInstance(itemSource: ArrayList<OrderItem>): OrderHistoryGiftCardVoucher {
            val bundle = Bundle()
            // The items travel in the arguments Bundle, so they are restored with the fragment
            // when the system re-creates it.
            bundle.putParcelableArrayList(ITEMSOURCE, itemSource)
            val instance = OrderHistoryGiftCardVoucher()
            instance.arguments = bundle
            return instance
        }
    }
}
