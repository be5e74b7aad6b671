/*
 * User id and application flags inside an affiliation, plus that user's own modsComponent, all
 * with defaults.
 */
package org.garrania.android.models.affiliation

data class AffiliationUser(var id: Int = 0,
                            var isGroup3: Boolean = false,
                            var hasPendingApplication: Boolean = false,
                            var modsComponent: ModsComponent = ModsComponent())
