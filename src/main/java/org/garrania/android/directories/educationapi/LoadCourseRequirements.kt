/*
 * Runs setupCourseRequirements; its callback lowers the shared _loadTasks count, then calls
 * loadComplete with onComplete.
 */
package org.garrania.android.directories.educationapi

suspend fun loadCourseRequirements(onComplete: () -> Unit){
    CourseDirectory.setupCourseRequirements {
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }
}
