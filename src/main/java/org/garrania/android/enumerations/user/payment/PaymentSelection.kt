package org.garrania.android.enumerations.user.payment

/**
 * The type of selection on the payment option screen.
 *
 * @property id The ID associated with a specific spinner object.
 */
enum class PaymentSelection(private val id: String) {

    /**
     * Expiration month of a credit card
     */
    Month("month"),

    /**
     * Expiration year of a credit card
     */
    Year("year"),

    /**
     * Type of credit card (ex: Visa)
     */
    CardType("cardType"),

    /**
     * Type of bank account (ex: Checking)
     */
    AccountType("accountType"),

    /**
     * Nation for the address
     */
    Country("country"),

    /**
     * State/Province corresponding to the selected country
     */
    StateProvince("usaOrCanada");

    /**
     * Gets the ID for the object.
     * @return String
     */
    fun getId(): String {
        // StateProvince's id is "usaOrCanada", not its name, so look entries up by this value
        // rather than by name().
        return id
    }
}
