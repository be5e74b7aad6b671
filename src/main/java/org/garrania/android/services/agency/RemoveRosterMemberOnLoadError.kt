/*
 * Passes an error message from the roster reload unchanged to the remove request's onError.
 */
package org.garrania.android.services.agency

internal class RemoveRosterMemberOnLoadError(
    private val onError: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(body: String) = onError(body)
}
