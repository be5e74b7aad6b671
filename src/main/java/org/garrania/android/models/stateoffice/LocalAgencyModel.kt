/*
 * Local agency record with its code, state and name.
 */
package org.garrania.android.models.stateoffice

data class LocalAgencyModel (
        var code: String,
        var state: String,
        var name: String)
