/*
 * Holds a bank account's type, number, routing number, name and address, with the type defaulting
 * to Account.None.
 */
package org.garrania.android.models.provider.payment

import org.garrania.android.enumerations.user.payment.Account
import org.garrania.android.models.ecommerce.customer.ProfileAddress

data class BankAccount(
	var type: Account = Account.None,
	var number: String = "",
	var routingNumber: String = "",
	var name: String = "",
	var address: ProfileAddress = ProfileAddress()
)
