/*
 * Ignores the list and matches the type of StateAgenciesCallback's onComplete parameter.
 */
package org.garrania.android.resources

import org.garrania.android.models.affiliation.Agency

internal val StateAgencyListNoOp = { _: List<Agency> -> }
