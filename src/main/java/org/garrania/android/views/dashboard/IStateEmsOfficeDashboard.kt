/*
 * State EMS office dashboard contract: the presenter supplies drawer sections and loads data, and
 * the view updates sections, hosts fragments, navigates home, shows errors or alerts, and acts on
 * a StateOfficerProfileItem.
 */
package org.garrania.android.views.dashboard

import androidx.fragment.app.Fragment

import org.garrania.android.models.account.StateOfficerProfileItem
import org.garrania.android.models.dashboard.DrawerSection

interface IStateEmsOfficeDashboard {
    interface View {
        fun loadSection(title: String)
        fun updateSection(title: String, section: DrawerSection)
        fun addFragment(fragment: Fragment, tag: String = "")
        fun navigateHome()
        fun onError(error: String)
        /**
         * Gets the profile item to act on.
         */
        fun profileAction(item: StateOfficerProfileItem)
        fun presentAlert(title: String, message: String)
    }
    interface Presenter {
        fun drawerSections(): List<DrawerSection>
        fun load()
    }
}
