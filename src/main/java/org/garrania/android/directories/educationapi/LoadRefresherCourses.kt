/*
 * Runs setupRefresherCourses; its callback lowers the shared _loadTasks count, then calls
 * loadComplete with onComplete.
 */
package org.garrania.android.directories.educationapi

suspend fun loadRefresherCourses(onComplete: () -> Unit){
    CourseDirectory.setupRefresherCourses {
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }
}
