package org.garrania.android.resources

internal suspend fun loadCountries(onComplete: () -> Unit = LoadNoOp) =
        ReferenceDataResource.getCountries {
            // Count this task done before loadComplete checks the remaining tasks.
            ReferenceDataResource._loadTasks--
            ReferenceDataResource.loadComplete(onComplete)
        }
