/*
 * Holds a state as a code paired with its name.
 */
package org.garrania.android.models.directory

data class StateModel(
    var code: String,
    var name: String
)
