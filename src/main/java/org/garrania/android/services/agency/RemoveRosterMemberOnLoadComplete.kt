/*
 * Forwards completion of the roster reload to the remove request's own onComplete.
 */
package org.garrania.android.services.agency

internal class RemoveRosterMemberOnLoadComplete(
    private val onComplete: () -> Unit
) : () -> Unit {
    override fun invoke() = onComplete()
}
