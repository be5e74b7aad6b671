/*
 * Runs setupCourseTypes; its callback lowers the shared _loadTasks count, then calls loadComplete.
 */
package org.garrania.android.directories.educationapi

suspend fun loadCourseTypes(onComplete: () -> Unit){
    CourseDirectory.setupCourseTypes {
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }

}
