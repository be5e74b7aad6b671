/*
 * Fetches departments from StoreResource; its completion callback sets the departments-loaded
 * flag, then calls kenticoComplete with the stored callback.
 */
package org.garrania.android.services.account

import org.garrania.android.resources.StoreResource

internal class LoadDepartmentsTask(private val onComplete: () -> Unit) {
    suspend operator fun invoke() {
        StoreResource.getDepartments(onComplete = {
            LoginService._departmentsLoaded = true
            LoginService.kenticoComplete(onComplete)
        })
    }
}
