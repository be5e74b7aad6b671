/*
 * Empty completion callback, the default onComplete for both load functions.
 */
package org.garrania.android.resources

internal object LoadNoOp : (() -> Unit) {

    override fun invoke() {
        // do nothing
    }
}
