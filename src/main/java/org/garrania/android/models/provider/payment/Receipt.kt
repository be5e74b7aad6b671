/*
 * Groups line items under one application id and level description.
 */
package org.garrania.android.models.provider.payment

data class Receipt (var applicationId: Int = 0,
                    var levelDescription: String = "",
                    var lineItems: List<LineItem> = ArrayList())
