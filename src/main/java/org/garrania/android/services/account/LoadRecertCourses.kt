/*
 * Loads education courses without any registration check and marks the recert courses step loaded
 * on either outcome before calling detailsComplete.
 */
package org.garrania.android.services.account

import org.garrania.android.services.education.EducationService

/**
 * Load courses for the currently logged in user
 */
internal suspend fun LoginService.loadRecertCourses(onComplete: () -> Unit, onError: (String) -> Unit) {
    // load recert courses
    EducationService.courses(
        {
            LoginService._recertCoursesLoaded = true
            LoginService.detailsComplete(onComplete, onError)
        },
        {
            // On failure the service's message becomes the profile error, but the step still
            // counts as loaded.
            LoginService._profileError = it
            LoginService._recertCoursesLoaded = true
            LoginService.detailsComplete(onComplete, onError)
        }
    )
}
