/*
 * Maps payment method ids 0 to 2, and fromId falls back to None when no constant carries the id.
 */
package org.garrania.android.enumerations.store

enum class PaymentMethodType(val id: Int) {
    None(0),
    CreditCard(1),
    BankAccount(2);

    companion object {
        fun fromId(id: Int): PaymentMethodType = try {
            values().first { it.id == id }
        } catch (e: Exception) {
            None
        }
    }
}
