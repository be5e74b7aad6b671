/*
 * Navigation menu contract: the presenter supplies MenuItem entries, and the view shows loading
 * screens, hosts fragments, logs out, and starts a report.
 */
package org.garrania.android.views.dashboard

import androidx.fragment.app.Fragment

import org.garrania.android.models.dashboard.MenuItem

interface INavigationMenu {
    interface View {
        fun presentLoadingScreen()
        fun dismissLoadingScreen()
        fun addFragment(fragment: Fragment, tag: String = "")
        fun logout()
        /**
         * The bug flag tells the view which kind of report to start.
         */
        fun report(bug: Boolean)
    }
    interface Presenter {
        fun itemSource(): List<MenuItem>
    }
}
