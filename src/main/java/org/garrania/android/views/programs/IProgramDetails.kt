/*
 * Contracts for program details: View adds fragments and starts call, email and map actions;
 * Presenter declares no methods.
 */
package org.garrania.android.views.programs

import androidx.fragment.app.Fragment

/**
 * Workflow for the Program Details
 */
interface IProgramDetails {

    interface Presenter {

    }

    interface View {
        fun addFragment(fragment: Fragment, fragmentTag: String = "")
        fun call(phoneNumber: String)
        fun email(emailAddress: String)
        fun map(address: String)
    }
}
