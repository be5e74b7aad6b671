package org.garrania.android.resources

/**
 * Loads the Contact Us page as one of the load tasks; when it is done,
 * the pending task count drops and the overall completion is checked.
 */
internal suspend fun loadContactUsPage(onComplete: () -> Unit = LoadNoOp) =
        ReferenceDataResource.getContactUsPage {
            // Decrement before the check so loadComplete counts this task as finished.
            ReferenceDataResource._loadTasks--
            ReferenceDataResource.loadComplete(onComplete)
        }
