/*
 * Holds an id, a name, a description and a mutual-exclusivity flag.
 */
package org.garrania.android.models.directory

data class SelectModel(
    var id: Int,
    var name: String,
    var description: String,
    var isMutuallyExclusive: Boolean
)
