/*
 * Lists the account creation steps, each with a numeric id and a display title, and maps an id
 * back to its step.
 */
package org.garrania.android.enumerations.account.creation

enum class AccountCreationStepEnum private constructor(
    var id: Int,
    var title: String
) {

    CREDENTIALS(1, "Create Account"),
    EMAIL(2, "Email"),
    VERIFY_EMAIL(3, "Verify Email"),
    NAME(4, "Name"),
    PHONE(5, "Phone"),
    ROLE(6, "Select Role"),
    VERIFY_STATE(7, "Verify With State"),
    SSN(8, "SSN"),
    DATE_OF_BIRTH(9, "Date of Birth"),
    MAILING_ADDRESS(10, "Mailing Address");

    companion object {
        fun from(id: Int): AccountCreationStepEnum {
            // Unknown ids, such as 0 or 11, make first throw NoSuchElementException.
            return values().first{ it.id == id }
        }
    }

}
