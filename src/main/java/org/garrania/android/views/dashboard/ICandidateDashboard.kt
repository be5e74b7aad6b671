/*
 * Candidate dashboard contract: the presenter supplies drawer sections and runs the initial load
 * and payment-incident notification, and the view loads or updates sections by title, hosts
 * fragments, and shows loading screens, alerts and errors.
 */
package org.garrania.android.views.dashboard

import androidx.fragment.app.Fragment

import org.garrania.android.models.common.Action
import org.garrania.android.models.dashboard.DrawerSection

interface ICandidateDashboard {
    interface View {
        fun loadSection(title: String)
        fun updateSection(title: String, section: DrawerSection)
        fun addFragment(fragment: Fragment, tag: String = "")
        /**
         * The Action is nullable, so the view must handle being given none.
         */
        fun paymentIncidentNotification(action: Action?)
        fun presentLoadingScreen(message: String)
        fun dismissLoadingScreen()
        fun presentAlert(title: String, message: String)
        fun onError(error: String)
    }

    interface Presenter {
        fun itemSource(): List<DrawerSection>
        fun initialLoad()
        fun paymentIncidentNotification()
    }
}
