/*
 * Completion handler for inactive-roster loads that does nothing when invoked.
 */
package org.garrania.android.services.agency

internal object InactiveToActiveNoOp : () -> Unit {
    override fun invoke() {}
}
