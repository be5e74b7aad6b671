/*
 * Declares a Presenter with no members and a View that accepts one chosen ValidatedAddress.
 */
package org.garrania.android.views.ecommerce.customer

import org.garrania.android.models.ecommerce.address.ValidatedAddress

interface IValidateAddress {
    interface Presenter

    interface View {
        // Interface Management
        fun selectAddress(address: ValidatedAddress)
    }
}
