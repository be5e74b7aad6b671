package org.garrania.android.views.ecommerce.customer

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.store.Discount

interface IDiscount {
    /**
     * These return Unit, so results must reach the view through callbacks such as discountsLoaded
     * and removeCouponCode.
     */
    interface Presenter {
        // Create Request
        fun applyDiscount(code: String)

        // Delete Request
        fun removeDiscount(code: String)

        // Data Sources
        fun appliedDiscounts()
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Interface Controlled
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)
        /**
         * Takes the failure text to show; dismissLoadingScreen takes none.
         */
        fun presentErrorScreen(message: String)

        // Retrieve Responses
        fun discountsLoaded(discounts: ArrayList<Discount>)

        // Delete Response
        fun removeCouponCode(discount: Discount)
    }
}
