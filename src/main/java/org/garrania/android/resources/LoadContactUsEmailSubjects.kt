/*
 * Requests the Contact Us email subjects, either directly or as one counted task in the shared
 * reference-data load.
 */
package org.garrania.android.resources

import org.garrania.android.api.rest.retrofit.RequestBuilders.Get

/**
 * Loads all of the possible Contact Us email subjects.
 */
internal fun fetchContactUsEmailSubjects(onComplete: () -> Unit) {
    Get.nremtApi.getContactUsEmailSubjects()
        .enqueue(ContactUsEmailSubjectsCallback(onComplete))
}

internal suspend fun loadContactUsEmailSubjects(onComplete: () -> Unit = LoadNoOp) =
        ReferenceDataResource.getContactUsEmailSubjects {
            // Decrement before loadComplete so that the check sees this task as already finished.
            ReferenceDataResource._loadTasks--
            ReferenceDataResource.loadComplete(onComplete)
        }
