/*
 * Holds a label with an id and a sort position.
 */
package org.garrania.android.models.directory

data class LabelModel(
	var id : Int,
	var label : String,
	var sortOrder : Int
)
