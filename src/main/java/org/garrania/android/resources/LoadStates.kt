/*
 * Calls getStates with a callback that decrements _loadTasks, then calls loadComplete.
 */
package org.garrania.android.resources

internal suspend fun loadStates(onComplete: () -> Unit = LoadNoOp) =
        ReferenceDataResource.getStates {
            ReferenceDataResource._loadTasks--
            ReferenceDataResource.loadComplete(onComplete)
        }
