package org.garrania.android.enumerations.user.payment

import java.util.Locale
import java.util.NoSuchElementException

/**
 * The type of credit card used in
 * the case of a credit card payment.
 *
 * @property description The description to display.
 * @property validLengths The number of characters allowed for the card numbers of this type.
 */
enum class CardType(val description: String, private val validLengths: IntArray) {

    /**
     * Visa
     */
    Visa("Visa", intArrayOf(13,16,19)),

    /**
     * American Express
     */
    AmericanExpress("American Express", intArrayOf(15)),

    /**
     * MasterCard
     */
    MasterCard("MasterCard", intArrayOf(16)),

    /**
     * Discover
     */
    Discover("Discover", intArrayOf(16,17,19)),

    /**
     * Empty Choice
     */
    None("", intArrayOf(22));

    /**
     * Gets the description of the card
     * type in lowercase.
     * @return String
     */
    fun lowerCase(): String {
        // Lowercasing uses the device's default locale, so the result can differ between locales,
        // such as Turkish with its dotted and dotless i.
        return description.lowercase(Locale.getDefault())
    }

    /**
     * Gets the valid card number lengths
     * for the card type.
     * @return IntArray
     */
    fun getValidLengths(): IntArray {
        // This returns the backing array itself, so any write into it changes the lengths seen
        // everywhere this constant is used.
        return validLengths
    }

    companion object {

        /**
         * Gets the instance of CardType
         * from the specified description.
         * @param description The description of the card type.
         * @return CardType
         */
        fun fromDescription(description: String): CardType? {
            // Unlike Account, an unmatched description gives null rather than None, so callers
            // must handle null. The match is exact and case-sensitive.
            return try { values().first { it.description == description } }
            catch (_: NoSuchElementException) { null }
        }
    }
}
