/*
 * Records an audit status load failure as a fixed profile error, ignoring the incoming message,
 * and still marks that step loaded.
 */
package org.garrania.android.services.account

internal class AuditStatusErrorListener(private val onComplete: () -> Unit, private val onError: (String) -> Unit) :
        (String) -> Unit {
    override fun invoke(error: String) {
        LoginService._profileError = "Failed to load user audit status"
        LoginService._auditStatusLoaded = true
        LoginService.detailsComplete(onComplete, onError)
    }
}
