/*
 * Contracts for the education management screen: the Presenter loads education data and returns
 * provider, recertification and progress values for display, and the View handles loading, alerts,
 * errors, fragments, the drawer and the profile.
 */
package org.garrania.android.views.provider.education

import androidx.fragment.app.Fragment

import java.util.ArrayList

import org.garrania.android.models.dashboard.DrawerSection

/**
 * Interface to handle the Manage Education Tabs in the Education Component
 */
interface IManageEducation {
    interface Presenter {
        fun loadEducation()
        fun providerName(): String
        fun providerLevel(): String
        fun recertificationCycleDates(): String
        fun recertificationDaysLeft(): String
        fun recertificationModel(): String
        /**
         * Fully qualified kotlin.Int and kotlin.String are the same types as the plain Int and
         * String used elsewhere.
         */
        fun educationProgressPercentage(): kotlin.Int
        fun educationProgressPercentageLabel(): kotlin.String
        /**
         * Max and completed progress are separate Ints from the percentage above.
         */
        fun recertificationMaxProgress(): Int
        fun recertificationCompletedProgress(): Int
    }

    interface View {
        // Common Methods
        fun presentLoadingScreen()
        fun dismissLoadingScreen()
        fun presentAlert(message: String)
        fun reloadApplication()
        fun onError(err: String)
        fun addFragment(fragment: Fragment, fragmentTag: String)
        // Manage Education Specific

        fun setupDrawer(sections: ArrayList<DrawerSection>)
        fun setupProfile()

    }
}
