package org.garrania.android.enumerations.user.payment

import java.util.NoSuchElementException

/**
 * The type of account used in
 * the case of an eCheck payment.
 *
 * @property description The description to display.
 * @property id The ID to be used in calls to the service.
 */
enum class Account(val description: String, val id: Int) {

    /**
     * Checking
     */
    Checking("Checking", 1),

    /**
     * Savings
     */
    Savings("Savings", 2),

    /**
     * Business Checking
     */
    Business("Business Checking", 3),

    /**
     * Empty Choice
     */
    None("Select...", 0);

    companion object {

        /**
         * Gets the instance of Account
         * from the specified ID number.
         * @param id The unique ID of the account type.
         * @return Account
         */
        fun fromId(id: Int): Account {
            // Unknown ids fall back to None (id 0) instead of throwing, so callers always get a
            // non-null Account.
            return try { values().first { it.id == id } }
            catch (_: NoSuchElementException) { None }
        }

        /**
         * Gets the instance of Account
         * from the specified description.
         * @param desc The description of the account type.
         * @return Account
         */
        fun fromDescription(desc: String): Account {
            // The match is exact and case-sensitive, and any unrecognised text maps to None, the
            // same as "Select...".
            return try { values().first { it.description == desc } }
            catch (_: NoSuchElementException) { None }
        }
    }
}
