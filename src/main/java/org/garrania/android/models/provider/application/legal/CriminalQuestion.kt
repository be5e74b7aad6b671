/*
 * Holds one question's ids, text and a boolean answer that defaults to false.
 */
package org.garrania.android.models.provider.application.legal

data class CriminalQuestion(
    var id: Int = 0,
    var itemId: Int = 0,
    var value: String = "",
    var answer: Boolean = false
)
