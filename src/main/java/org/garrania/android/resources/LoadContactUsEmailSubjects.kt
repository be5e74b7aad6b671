package org.garrania.android.resources

import org.garrania.android.api.rest.retrofit.RequestBuilders.Get

/**
 * Loads all of the possible Contact Us email subjects.
 */
internal fun loadContactUsEmailSubjects(onComplete: () -> Unit) {
    // Runs asynchronously; onComplete is handed to the callback rather than called here.
    Get.nremtApi.getContactUsEmailSubjects()
        .enqueue(ContactUsEmailSubjectsCallback(onComplete))
}
