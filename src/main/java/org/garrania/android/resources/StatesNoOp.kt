/*
 * Does nothing and matches the () -> Unit onComplete that StatesCallback takes.
 */
package org.garrania.android.resources

internal val StatesNoOp = {}
