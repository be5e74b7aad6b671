package org.garrania.android.enumerations.user.payment

/**
 * The type of payment method used for a transaction.
 *
 * @property id The ID to be used in calls to the service.
 */
enum class PaymentType(private val id: Int) {

    /**
     * Voucher
     */
    Voucher(3),

    /**
     * E-check
     */
    ECheck(5),

    /**
     * Credit card
     */
    CreditCard(1),

    /**
     * Application Credit
     */
    ApplicationCredit(7),

    /**
     * None Selected
     */
    None(0);

    /**
     * Gets the ID associated with the
     * payment type.
     * @return Int
     */
    fun getId(): Int {
        // The ids do not follow declaration order (CreditCard is 1, Voucher 3), so send this value
        // to the service, not the ordinal.
        return id
    }
}
