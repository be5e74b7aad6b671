package org.garrania.android.resources

internal suspend fun loadContactUsEmailSubjects(onComplete: () -> Unit = LoadNoOp) =
        ReferenceDataResource.getContactUsEmailSubjects {
            // Count this task done before loadComplete checks the remaining tasks.
            ReferenceDataResource._loadTasks--
            ReferenceDataResource.loadComplete(onComplete)
        }
