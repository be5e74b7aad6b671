package org.garrania.android.views.programs

import androidx.fragment.app.Fragment

/**
 *  Workflow for the entire Programs Workflow
 */
interface IPrograms {

    interface Presenter {

    }

    interface View {
        /**
         * Callers may omit fragmentTag; it then defaults to an empty string.
         */
        fun addFragment(fragment: Fragment, fragmentTag: String = "")
    }
}
