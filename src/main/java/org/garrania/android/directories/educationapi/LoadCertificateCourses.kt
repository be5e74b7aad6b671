package org.garrania.android.directories.educationapi

suspend fun loadCertificateCourses(onComplete: () -> Unit){
    CourseDirectory.setupCertificateCourses {
        // The count drops before loadComplete checks it.
        CourseDirectory._loadTasks -= 1
        CourseDirectory. loadComplete(onComplete)
    }
}
