/*
 * Hosts a two-tab order history screen, with one tab for all orders and one for gift card
 * vouchers. It builds the tab strip, gives a ViewPager an adapter holding the two page fragments,
 * and keeps tab taps and page swipes in step both ways. Both pages start with empty lists. The
 * presenter is created with this fragment as its view, and lists passed to allOrdersFinished and
 * giftCardVouchersFinished are forwarded to the matching page. Loading, error and navigation
 * requests act on the parent fragment manager's primary_container.
 */
package org.garrania.android.uifragments.ecommerce.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.Order
import org.garrania.android.models.ecommerce.order.OrderItem
import org.garrania.android.presenters.ecommerce.order.OrderHistoryPresenter
import org.garrania.android.tablayout.OrderHistoryTabAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.ecommerce.order.IOrderHistory

class OrderHistory : Fragment(), IOrderHistory.View {

    private lateinit var presenter: OrderHistoryPresenter
    /**
     * The page instances are kept so that presenter callbacks and the back button reach the same
     * fragments the pager adapter shows.
     */
    private lateinit var allFragment: OrderHistoryAll
    private lateinit var giftCardVouchersFragment: OrderHistoryGiftCardVoucher

    companion object {
        const val Tag = "ORDER_HISTORY"
        fun getInstance(): OrderHistory {
            return OrderHistory()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_order_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter and both pages are created before anything else, because the adapter takes
        // the pages and itemSource at the end of this method needs the presenter.
        presenter = OrderHistoryPresenter(this)
        // The pages start with empty lists and get their data later through the finished
        // callbacks, not through their arguments.
        allFragment = OrderHistoryAll.getInstance(ArrayList())
        giftCardVouchersFragment = OrderHistoryGiftCardVoucher.getInstance(ArrayList())

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.order_history)
        // Detach the page fragments before leaving the screen
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener { parentFragmentManager.beginTransaction().remove(allFragment).remove(giftCardVouchersFragment).commitAllowingStateLoss(); parentFragmentManager.popBackStackImmediate() }

        // Tab order fixes the page index: position 0 is all orders and position 1 is gift card
        // vouchers.
        requireView().findViewById<TabLayout>(R.id.orderHistoryTabLayout).addTab(requireView().findViewById<TabLayout>(R.id.orderHistoryTabLayout).newTab().setText(R.string.all))
        requireView().findViewById<TabLayout>(R.id.orderHistoryTabLayout).addTab(requireView().findViewById<TabLayout>(R.id.orderHistoryTabLayout).newTab().setText(R.string.gift_card_voucher))
        requireView().findViewById<TabLayout>(R.id.orderHistoryTabLayout).tabGravity = TabLayout.GRAVITY_FILL

        // tabCount is read after both tabs are added, so the adapter receives a count of 2.
        val adapter = OrderHistoryTabAdapter(requireContext(), parentFragmentManager, requireView().findViewById<TabLayout>(R.id.orderHistoryTabLayout).tabCount, allFragment, giftCardVouchersFragment)
        requireView().findViewById<ViewPager>(R.id.orderHistoryViewPager).adapter = adapter
        // Swiping the pager moves the tab indicator, and the listener below does the reverse, so
        // the two stay aligned.
        requireView().findViewById<ViewPager>(R.id.orderHistoryViewPager)
            .addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.orderHistoryTabLayout)))
        requireView().findViewById<TabLayout>(R.id.orderHistoryTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position is used directly as the pager page index.
                requireView().findViewById<ViewPager>(R.id.orderHistoryViewPager).currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) { }

            override fun onTabReselected(tab: TabLayout.Tab?) { }
        })

        // The data request is made last, once the pages and the adapter are wired.
        presenter.itemSource()
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // The fragment is added on top of the primary container instead of replacing it. Its tag
        // is also used as the back stack name, so popping removes it.
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    override fun presentErrorAlert(message: String) {
        AlertUtil.present(requireContext(), getString(R.string.error), message)
    }

    override fun dismissLoadingScreen() {
        // Pops the top entry of the parent back stack at once. This dismisses the loading screen
        // only when that screen is the latest entry.
        parentFragmentManager.popBackStackImmediate()
    }

    override fun allOrdersFinished(orders: List<Order>) {
        // The page's presentOrders calls requireView, so it throws if that page has no view yet.
        allFragment.presentOrders(orders)
    }

    override fun giftCardVouchersFinished(items: List<OrderItem>) {
        giftCardVouchersFragment.presentGiftCardVouchers(items)
    }
}
