package org.garrania.android.services.recertification

import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.utility.AlertUtil

/**
 * Shows a refused fee request's message in an alert over the cart that the fee step opened, while
 * that cart is open. A dialog, as the cart's loading screen is dismissed by popping the top screen.
 */
class StepActionAlert(private val cart: Cart) : (String) -> Unit {

    override fun invoke(message: String) {
        cart.context?.let { AlertUtil.present(it, "Error", message) }
    }
}
