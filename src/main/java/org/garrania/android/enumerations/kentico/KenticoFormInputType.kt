/*
 * Integer-coded form input kinds with ids 0 through 15, plus a lookup that never throws. fromId
 * maps each id through an explicit when instead of scanning values(), and any id it does not list
 * falls back to TextInput.
 */
package org.garrania.android.enumerations.kentico

enum class KenticoFormInputType(var id: Int) {
    Section(0),
    TextInput(1),
    TextArea(2),
    PhoneNumber(3),
    DropDownList(4),
    FileUploader(5),
    EmailAddress(6),
    Numbers(7),
    CreditCard(8),
    CreditCardExpiration(9),
    AccountNumber(10),
    RoutingNumber(11),
    Country(12),
    State(13),
    CVV(14),
    ZIP(15)
    ;

    companion object {
        /**
         * Id 1 has no branch of its own and reaches TextInput through else, as do negative ids and
         * ids above 15; for example, fromId(42) returns TextInput.
         */
        fun fromId(id: Int): KenticoFormInputType {
            return when (id) {
                0 -> Section
                2 -> TextArea
                3 -> PhoneNumber
                4 -> DropDownList
                5 -> FileUploader
                6 -> EmailAddress
                7 -> Numbers
                8 -> CreditCard
                9 -> CreditCardExpiration
                10 -> AccountNumber
                11 -> RoutingNumber
                12 -> Country
                13 -> State
                14 -> CVV
                15 -> ZIP
                else -> TextInput
            }
        }
    }
}
