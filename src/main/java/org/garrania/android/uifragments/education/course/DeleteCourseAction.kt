/*
 * A no-argument callback that shows a loading screen and asks the presenter to delete the course.
 * It passes RefreshAndPopAction for success and DeleteErrorAlert for failure.
 */
package org.garrania.android.uifragments.education.course

internal class DeleteCourseAction(private val fragment: CourseReviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.presentLoadingScreen("Deleting Course...")
        fragment.presenter.delete(RefreshAndPopAction(fragment), DeleteErrorAlert(fragment))
    }
}
