/*
 * Lists the kinds of item in a state officer profile, each with an upper-case display label that
 * uses spaces instead of underscores.
 */
package org.garrania.android.enumerations.stateofficer

enum class StateOfficerProfileItemType {
    PHONE,
    FAX,
    WEBSITE,
    MAILING_ADDRESS,
    SHIPPING_ADDRESS;

    fun description(): String {
        return when (this) {
            PHONE -> "PHONE"
            FAX -> "FAX"
            WEBSITE -> "WEBSITE"
            MAILING_ADDRESS -> "MAILING ADDRESS"
            SHIPPING_ADDRESS -> "SHIPPING ADDRESS"
        }
    }

    /**
     * True only for WEBSITE, and false for every other item, including both addresses.
     */
    fun oneLine(): Boolean {
        return this == WEBSITE
    }
}
