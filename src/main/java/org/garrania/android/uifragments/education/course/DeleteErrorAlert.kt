/*
 * Failure callback for deletion: it dismisses the fragment's loading screen, then shows the
 * received message in an alert titled Error.
 */
package org.garrania.android.uifragments.education.course

import org.garrania.android.utility.AlertUtil

internal class DeleteErrorAlert(private val fragment: CourseReviewFragment) :
    (String) -> Unit {
    override fun invoke(message: String) {
        fragment.dismissLoadingScreen()
        AlertUtil.present(fragment._context, "Error", message)
    }
}
