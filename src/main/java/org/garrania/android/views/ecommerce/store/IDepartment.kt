/*
 * Declares a Presenter with no members and a View whose addFragment takes no tag.
 */
package org.garrania.android.views.ecommerce.store

import androidx.fragment.app.Fragment

interface IDepartment {
    interface Presenter

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment)
    }
}
