/*
 * Calls getTwoDigitCountries with a callback that decrements _loadTasks, then calls loadComplete
 * with onComplete.
 */
package org.garrania.android.resources

internal suspend fun loadTwoDigitCountries(onComplete: () -> Unit = LoadNoOp) =
        ReferenceDataResource.getTwoDigitCountries {
            ReferenceDataResource._loadTasks--
            ReferenceDataResource.loadComplete(onComplete)
        }
