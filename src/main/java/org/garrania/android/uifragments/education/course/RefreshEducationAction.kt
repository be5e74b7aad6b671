/*
 * Asks the activity to refresh education and hands it a PopToParentAction, which leaves the
 * back-stack pop to whatever refreshEducation does with it.
 */
package org.garrania.android.uifragments.education.course

internal class RefreshEducationAction(private val fragment: CourseReviewFragment) : () -> Unit {
    override fun invoke() {
        fragment._activity.refreshEducation(PopToParentAction(fragment))
    }
}
