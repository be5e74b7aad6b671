/*
 * Runs setupCountries; its callback lowers the shared _loadTasks count, then calls loadComplete.
 */
package org.garrania.android.directories.educationapi

suspend fun loadCountries(onComplete: () -> Unit){
    CourseDirectory.setupCountries{
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }
}
