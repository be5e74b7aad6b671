/*
 * Asks the activity to refresh education, then immediately pops the parent back stack to
 * presenter.parentTag. The pop keeps that tagged entry, because the flag is 0.
 */
package org.garrania.android.uifragments.education.course

internal class RefreshAndPopAction(private val fragment: CourseReviewFragment) : () -> Unit {
    override fun invoke() {
        fragment._activity.refreshEducation()
        fragment.parentFragmentManager.popBackStackImmediate(
            fragment.presenter.parentTag,
            0
        )
    }
}
