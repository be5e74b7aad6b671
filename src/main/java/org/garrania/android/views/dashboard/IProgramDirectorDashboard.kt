/*
 * Program director dashboard contract: the presenter supplies drawer sections and loads data, and
 * the view updates sections by title, hosts fragments, receives named DashboardAction entries,
 * navigates home, and shows errors or alerts.
 */
package org.garrania.android.views.dashboard

import androidx.fragment.app.Fragment

import org.garrania.android.models.dashboard.DashboardAction
import org.garrania.android.models.dashboard.DrawerSection

interface IProgramDirectorDashboard {
    interface View {
        fun loadSection(title: String)
        fun presentAlert(title: String, message: String)
        fun updateSection(title: String, section: DrawerSection)
        fun addFragment(fragment: Fragment, fragmentTag: String = "")
        /**
         * When the argument is left out, each call builds a new empty mutable map.
         */
        fun actions(dashboardActions: MutableMap<String, DashboardAction> = mutableMapOf())
        fun onError(error: String)
        fun navigateHome()
    }
    interface Presenter {
        fun drawerSections(): List<DrawerSection>
        fun load()
    }
}
