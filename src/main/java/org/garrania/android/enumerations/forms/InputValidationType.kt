/*
 * Integer-coded validation rules for form inputs, from 0 for NONE to 8 for PASSWORD.
 */
package org.garrania.android.enumerations.forms

enum class InputValidationType(var id: Int) {
    NONE(0),
    CREDIT_CARD(1),
    CREDIT_CARD_EXPIRATION(2),
    ACCOUNT_NUMBER(3),
    ROUTING_NUMBER(4),
    CVV(5),
    PHONE_NUMBER(6),
    EMAIL_ADDRESS(7),
    PASSWORD(8)
    ;

    companion object {
        /**
         * An id outside 0..8 throws NoSuchElementException rather than falling back to NONE.
         */
        fun from(value: Int) = values().first { it.id == value }
    }
}
