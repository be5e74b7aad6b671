/*
 * Runs setupInitialEmsPrograms; its callback lowers the shared _loadTasks count, then calls
 * loadComplete with onComplete.
 */
package org.garrania.android.directories.educationapi

suspend fun loadInitialEmsPrograms(onComplete: () -> Unit){
    CourseDirectory.setupInitialEmsPrograms{
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }
}
