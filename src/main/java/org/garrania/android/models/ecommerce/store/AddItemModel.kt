/*
 * Pairs a product SKU and quantity with a user id read from UserSession at construction.
 */
package org.garrania.android.models.ecommerce.store

import org.garrania.android.models.UserSession

data class AddItemModel(
    var kenticoUserId: Int = UserSession.identifiers.kenticoUserId,
    var productSkuGuid: String = "",
    var quantity: Int = 0
)
