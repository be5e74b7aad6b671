/*
 * Failure callback for course updates: it dismisses the loading screen and shows the message in an
 * Error alert. Because it uses requireContext, it throws if the fragment is no longer attached.
 */
package org.garrania.android.uifragments.education.course

import org.garrania.android.utility.AlertUtil

class UpdateErrorAlert(private val fragment: CourseReviewFragment) :
    (String) -> Unit {
    override fun invoke(message: String) {
        fragment.dismissLoadingScreen()
        AlertUtil.present(
            fragment.requireContext(),
            "Error",
            message
        )
    }
}
