/*
 * Error callback for the agency-course fetch that CourseReviewFragment runs after attendees
 * reload; it hides the loading screen and shows the message in an alert titled Error.
 */
package org.garrania.android.uifragments.education.course

import org.garrania.android.utility.AlertUtil

internal class UpdatedCourseErrorAlert(private val fragment: CourseReviewFragment) :
    (String) -> Unit {
    /**
     * Behaves the same as NavigationErrorAlert.
     */
    override fun invoke(message: String) {
        fragment.dismissLoadingScreen()
        AlertUtil.present(fragment._context, "Error", message)
    }
}
