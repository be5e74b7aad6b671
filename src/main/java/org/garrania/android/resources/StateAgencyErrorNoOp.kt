/*
 * Ignores the message and matches the type of StateAgenciesCallback's onError parameter.
 */
package org.garrania.android.resources

internal val StateAgencyErrorNoOp = { _: String -> }
