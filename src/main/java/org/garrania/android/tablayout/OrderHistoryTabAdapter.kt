/*
 * A pager adapter serving two prebuilt order history fragments: position 0 shows all orders and
 * any other position shows the gift card voucher list.
 */
package org.garrania.android.tablayout

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import org.garrania.android.uifragments.ecommerce.order.OrderHistoryAll
import org.garrania.android.uifragments.ecommerce.order.OrderHistoryGiftCardVoucher

class OrderHistoryTabAdapter(
    var context: Context,
    fragManager: FragmentManager,
    var totalTabs: Int,
    var allFragment: OrderHistoryAll,
    var giftCardVoucherFragment: OrderHistoryGiftCardVoucher
): FragmentPagerAdapter(fragManager) {
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            allFragment
        } else {
            giftCardVoucherFragment
        }
    }

    override fun getCount(): Int {
        // The count comes from totalTabs, not from the two fragments held; with totalTabs 3,
        // position 2 also returns the voucher fragment.
        return totalTabs
    }
}
