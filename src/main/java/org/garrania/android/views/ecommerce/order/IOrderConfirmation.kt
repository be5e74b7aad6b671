/*
 * Declares an order confirmation screen: the Presenter returns the order number, signature, title
 * and message as strings plus drawer rows of DisplayText, and the View adds fragments and shows or
 * hides a loading fragment.
 */
package org.garrania.android.views.ecommerce.order

import androidx.fragment.app.Fragment
import org.garrania.android.models.common.DisplayText

interface IOrderConfirmation {
    interface Presenter {
        // Passed Values
        fun orderNumber(): String
        fun signature(): String
        fun title(): String
        fun message(): String

        // Data Sources
        fun drawerItemSource(): List<DisplayText>
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Interface Controlled
        fun presentLoadingFragment(message: String)
        fun dismissLoadingFragment()
    }
}
