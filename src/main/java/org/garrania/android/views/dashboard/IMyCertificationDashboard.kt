/*
 * Certification dashboard contract: the presenter supplies separate candidate and certified
 * drawer-section lists and can go to the application, and the view updates sections, hosts
 * fragments, and handles payment incidents, loading screens, alerts and errors.
 */
package org.garrania.android.views.dashboard

import androidx.fragment.app.Fragment

import org.garrania.android.models.common.Action
import org.garrania.android.models.dashboard.DrawerSection

interface IMyCertificationDashboard {
    interface View {
        fun loadSection(title: String)
        fun updateSection(title: String, section: DrawerSection)
        fun addFragment(fragment: Fragment, fragmentTag: String = "")
        fun navigateHome()
        /**
         * The Action is nullable, so the view must cope with receiving none.
         */
        fun paymentIncidentNotification(action: Action?)
        fun presentLoadingScreen(message: String)
        fun dismissLoadingScreen()
        fun presentAlert(title: String, message: String)
        fun onError(error: String)
    }
    interface Presenter {
        fun candidate(): List<DrawerSection>
        fun certified(): List<DrawerSection>
        fun goToApplication()
    }
}
