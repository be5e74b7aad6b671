/*
 * Holds one ssn string as a plain model value without checks.
 */
package org.garrania.android.models.account

data class SsnModel(
    var ssn: String
)
