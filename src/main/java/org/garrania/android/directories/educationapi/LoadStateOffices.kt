/*
 * Runs setupStateOffices; its callback lowers the shared _loadTasks count, then calls
 * loadComplete.
 */
package org.garrania.android.directories.educationapi

suspend fun loadStateOffices(onComplete: () -> Unit){
    CourseDirectory.setupStateOffices{
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }
}
