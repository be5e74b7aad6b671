/*
 * A no-op callback object and the default onComplete for setupCourseRequirements.
 */
package org.garrania.android.directories.educationapi

internal object CourseDirectorySetupCourseRequirementsDone: () -> Unit {
    override fun invoke() {}
}
