/*
 * Pairs a nullable label with nullable verbiage for one contact entry.
 */
package org.garrania.android.models.publicmodels

data class ContactUsItem(
    var label: String?,
    var verbiage: String?
)
