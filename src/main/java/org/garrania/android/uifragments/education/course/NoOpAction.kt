/*
 * A single shared callback that does nothing, for callers that require an action but have nothing
 * to run.
 */
package org.garrania.android.uifragments.education.course

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
