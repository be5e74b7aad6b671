/*
 * Request payload pairing a cart item with a quantity; the user id defaults from UserSession
 * whenever an instance is built.
 */
package org.garrania.android.models.requestmodels.store

import org.garrania.android.models.UserSession

data class CartItemModel(
        var kenticoUserId: Int = UserSession.identifiers.kenticoUserId,
        var cartItemId: Int = 0,
        var quantity: Int = 0
)
