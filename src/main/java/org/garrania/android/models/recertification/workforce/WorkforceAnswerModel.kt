/*
 * Holds one survey answer, whose label adds cleaned extra text only when the answer reads "other".
 */
package org.garrania.android.models.recertification.workforce

data class WorkforceAnswerModel(
    var id: Int = 0,
    var questionId: Int = 0,
    var verbiage: String = "",
    var extraVerbiage: String = "",
    var isEnabled: Boolean = false
) {
    fun label(): String {
        var label = verbiage.trim()
        if (extraVerbiage.isNotEmpty()) {
            // The check ignores case and surrounding spaces, so " Other " qualifies.
            if (label.lowercase() == "other") {
                // Drops every character except ASCII letters and digits, so "a-b c" adds "abc".
                label += " " + extraVerbiage.replace("[^A-Za-z0-9]".toRegex(), "")
            }
        }

        return label
    }
}
