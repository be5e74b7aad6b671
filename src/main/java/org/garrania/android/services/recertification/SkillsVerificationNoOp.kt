/*
 * Singleton completion handler that accepts a RecertApplication and does nothing with it.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication

object SkillsVerificationNoOp : (RecertApplication) -> Unit {
    override fun invoke(application: RecertApplication) { }
}
