package org.garrania.android.views.programs

import androidx.fragment.app.Fragment

/**
 * Workflow for the Requests tab in the Programs
 */
interface IProgramRequests {

    interface View {
        /**
         * fragmentTag may be omitted; it then defaults to an empty string.
         */
        fun addFragment(fragment: Fragment, fragmentTag: String = "")
    }

    interface Presenter {

    }

}
