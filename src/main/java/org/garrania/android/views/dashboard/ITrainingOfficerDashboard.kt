/*
 * Training officer dashboard contract: the presenter supplies drawer sections, loads data and
 * requests action items, and the view updates sections, hosts fragments, and shows errors or
 * alerts.
 */
package org.garrania.android.views.dashboard

import androidx.fragment.app.Fragment

import org.garrania.android.models.dashboard.DrawerSection

interface ITrainingOfficerDashboard {
    interface View {
        fun loadSection(title: String)
        fun updateSection(title: String, section: DrawerSection)
        fun addFragment(fragment: Fragment, fragmentTag: String = "")
        /**
         * Takes only a loading flag, like IMedicalDirectorDashboard, not a map of DashboardAction
         * entries.
         */
        fun actions(loading: Boolean)
        fun navigateHome()
        fun onError(error: String)
        fun presentAlert(title: String, message: String)
    }
    interface Presenter {
        fun drawerSections(): List<DrawerSection>
        fun load()
        fun actionItems()
    }
}
