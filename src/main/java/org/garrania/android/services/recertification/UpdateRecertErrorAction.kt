/*
 * Discards the incoming message and forwards a fixed user-info retrieval error to onError.
 */
package org.garrania.android.services.recertification

class UpdateRecertErrorAction(private val onError : (String) -> Unit) : (String) -> Unit {

    override fun invoke(msg: String) { onError("Error retrieving user info") }

}
