package org.garrania.android.enumerations.public_

/**
 * Represents the PolicyType enum. Public.
 *
 * Enumerates the types of policies.
 *
 * @property id {Int} - The ID value.
 * @property url {String} - The URL value.
 * @property description {String} - The description.
 */
enum class PolicyType(var id: Int, val url: String, val description: String) {
    /**
     * url holds only a lowercase slug such as "terms-of-use", not an absolute address. Ids run 0
     * to 3 in declaration order.
     */
    Privacy(0, "privacy", "Privacy Policy"),
    TermsOfUse(1, "terms-of-use", "Terms of Use Policy"),
    Payment(2, "payment", "Payment Policy"),
    Return(3, "return", "Return Policy")
}
