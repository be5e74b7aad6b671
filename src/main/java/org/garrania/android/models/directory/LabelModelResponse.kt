/*
 * Holds a received label and converts it to LabelModel; missing sortOrder becomes -1.
 */
package org.garrania.android.models.directory

data class LabelModelResponse(
	var id : Int,
	var label : String,
	var sortOrder : Int = -1
) {
	fun convert() : LabelModel {
		return LabelModel(id, label, sortOrder)
	}
}
