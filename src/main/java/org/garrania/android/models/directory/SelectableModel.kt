package org.garrania.android.models.directory

data class SelectableModel(
    var id: Int,
    var label: String,
    var isMutuallyExclusive: Boolean,
    var isSelected: Boolean,
    var other: String? = null
) {
    // True when the first word of the label is "other", ignoring case
    fun isOther(): Boolean {
        // Only spaces split words, so "Other:" gives "other:" and is false, as is an empty label.
        val label = label
            .trim()
            .split(" ")[0]
            .trim().lowercase()

        return label == "other"
    }
}
