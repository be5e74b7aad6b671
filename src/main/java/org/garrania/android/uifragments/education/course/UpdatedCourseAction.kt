/*
 * Success callback for a course update: it stores the returned AgencyCourse in the presenter,
 * reloads the fragment's navigation, and dismisses the loading screen last.
 */
package org.garrania.android.uifragments.education.course

import org.garrania.android.models.mdto.to.AgencyCourse

class UpdatedCourseAction(private val fragment: CourseReviewFragment) : (AgencyCourse) -> Unit {
    override fun invoke(agencyCourse: AgencyCourse) {
        fragment.presenter.updateAgencyCourse(agencyCourse)
        fragment.loadNavigation()
        fragment.dismissLoadingScreen()
    }
}
