/*
 * Holds one ordered item's name, amount and cost, without parceling.
 */
package org.garrania.android.models.ecommerce.order

data class OrderDetail(
    var itemOrdered: String,
    var itemAmount: Int,
    var itemCost: Double
)
