/*
 * Declares Presenter and View interfaces, both with no members.
 */
package org.garrania.android.views.ecommerce.customer

interface IAddressAlert {
    interface Presenter

    interface View
}
