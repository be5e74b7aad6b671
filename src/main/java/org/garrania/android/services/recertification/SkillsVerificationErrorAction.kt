/*
 * Replaces any incoming error message with a fixed skills verification error before forwarding it.
 */
package org.garrania.android.services.recertification

class SkillsVerificationErrorAction(private val onError: (String) -> Unit) : (String) -> Unit {

    override fun invoke(message: String) { onError("Error Retrieving Skills Verification") }

}
