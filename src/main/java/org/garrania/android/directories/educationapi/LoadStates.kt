/*
 * Runs setupStates; its callback lowers the shared _loadTasks count, then calls loadComplete.
 */
package org.garrania.android.directories.educationapi

suspend fun loadStates(onComplete: () -> Unit){
    CourseDirectory.setupStates {
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }
}
