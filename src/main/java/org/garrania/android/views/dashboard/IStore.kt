/*
 * Store contract: the presenter supplies drawer sections, cart DrawerItem entries and a Double
 * subtotal, and the view updates sections, hosts fragments, navigates home, and shows errors or
 * alerts.
 */
package org.garrania.android.views.dashboard

import androidx.fragment.app.Fragment

import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection

interface IStore {
    interface View {
        fun loadSection(title: String)
        fun updateSection(title: String, section: DrawerSection)
        /**
         * fragmentTag has no default here, unlike in the dashboard contracts, so callers must
         * always pass one.
         */
        fun addFragment(fragment: Fragment, fragmentTag: String)
        fun navigateHome()
        fun onError(error: String)
        fun presentAlert(title: String, message: String)
    }
    interface Presenter {
        fun drawer(): List<DrawerSection>
        fun cart(): List<DrawerItem>
        fun subtotal(): Double
    }
}
