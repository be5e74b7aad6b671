/*
 * Completion handler that passes a course-load completion on to the wrapped onComplete callback.
 */
package org.garrania.android.services.agency

internal class CoursesNotify(private val onComplete: () -> Unit) : () -> Unit {
    override fun invoke() {
        onComplete()
    }
}
