/*
 * Ignores its string argument and reloads the session's certification application, handing
 * onComplete to that reload.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.UserSession

class RecertStatusCompleteHandler(private val onComplete: () -> Unit): (String) -> Unit {
    override fun invoke(p1: String) {
        UserSession.certification.getApplication(onComplete)
    }
}
