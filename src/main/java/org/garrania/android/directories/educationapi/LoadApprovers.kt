/*
 * Runs setupApprovers; its callback lowers the shared _loadTasks count, then calls loadComplete.
 */
package org.garrania.android.directories.educationapi

suspend fun loadApprovers(onComplete: () -> Unit){
    CourseDirectory.setupApprovers {
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }
}
