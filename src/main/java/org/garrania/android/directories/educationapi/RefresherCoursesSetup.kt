package org.garrania.android.directories.educationapi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.garrania.android.api.rest.retrofit.RequestBuilders

/**
 * Starts the refresher-courses request without waiting; onComplete, a no-op by default, runs only
 * after RefresherCoursesCallback has set CourseDirectory.refresherCourses.
 */
fun setupRefresherCourses(onComplete: () -> Unit = {}) {
    GlobalScope.launch {
        RequestBuilders.Get.education.directoryRefresherCourses()
            .enqueue(RefresherCoursesCallback(onComplete))
    }
}
