/*
 * Starts the programs request without waiting; onComplete, a no-op by default, runs only after
 * InitialEmsProgramsCallback has set CourseDirectory.initialPrograms.
 */
package org.garrania.android.directories.educationapi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.garrania.android.api.rest.retrofit.RequestBuilders

fun setupInitialEmsPrograms(onComplete: () -> Unit = {}) {
    GlobalScope.launch {
        RequestBuilders.Get.education.directoryPrograms()
            .enqueue(InitialEmsProgramsCallback(onComplete))
    }
}
