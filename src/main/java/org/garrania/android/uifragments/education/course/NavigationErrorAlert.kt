/*
 * Callback that receives a failure message, dismisses the fragment's loading screen and presents
 * the message in an alert titled Error, using the fragment's _context.
 */
package org.garrania.android.uifragments.education.course

import org.garrania.android.utility.AlertUtil

internal class NavigationErrorAlert(private val fragment: CourseReviewFragment) :
    (String) -> Unit {
    override fun invoke(message: String) {
        fragment.dismissLoadingScreen()
        AlertUtil.present(fragment._context, "Error", message)
    }
}
