/*
 * Nests Presenter and View interfaces with no members inside a class.
 */
package org.garrania.android.views.ecommerce.order

class IRedeemInformation {
    interface Presenter

    interface View
}
