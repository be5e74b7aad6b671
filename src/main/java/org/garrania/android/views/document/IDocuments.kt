/*
 * Declares a Presenter with no members and a View that adds tagged fragments and presents a PDF
 * given as a string pair.
 */
package org.garrania.android.views.document

import androidx.fragment.app.Fragment

interface IDocuments {
    interface Presenter

    interface View {
        // View Controller Management Delegates
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Internal
        fun presentPdf(pdf: Pair<String, String?>)
    }
}
