/*
 * Pops the parent fragment manager back to the entry named by presenter.parentTag, and runs the
 * pop at once. The flag 0 leaves that entry itself on the stack.
 */
package org.garrania.android.uifragments.education.course

internal class PopToParentAction(private val fragment: CourseReviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.parentFragmentManager.popBackStackImmediate(
            fragment.presenter.parentTag,
            0
        )
    }
}
