/*
 * A completion callback whose invoke does nothing, shaped like LoadNoOp.
 */
package org.garrania.android.resources

internal object TwoDigitCountriesNoOp : (() -> Unit) {

    override fun invoke() {
        // do nothing
    }
}
