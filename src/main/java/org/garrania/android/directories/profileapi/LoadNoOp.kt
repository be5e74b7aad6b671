/*
 * A function object that takes no arguments and does nothing.
 */
package org.garrania.android.directories.profileapi

private object LoadNoOp : (() -> Unit) {
    override fun invoke() { }
}
