/*
 * Receives a loaded recertification application and starts both the criminal-history and
 * skills-verification lookups for it, sharing one pair of completion and error callbacks.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication

class RecertApplicationHandler(private val onComplete: (RecertApplication) -> Unit, private val onError: (String) -> Unit): (RecertApplication) -> Unit {

    override fun invoke(p1: RecertApplication) {
        RecertificationService.getCriminalHistory(onComplete, onError, p1)
        RecertificationService.getSkillsVerification(onComplete, onError, p1)
    }

}
