/*
 * Holds a card's details, all with defaults, plus two helpers. updateCardType turns an id string
 * into a CardType regardless of case, and isValidLength checks cardNumber's length against that
 * type's validLengths. isValidLength reads cardType as it stands, so set or update the type before
 * relying on it.
 */
package org.garrania.android.models.provider.payment

import org.garrania.android.enumerations.user.payment.CardType
import org.garrania.android.models.ecommerce.customer.ProfileAddress

data class CreditCard(var cardType: CardType = CardType.None,
                      var cardNumber: String = "",
                      var expiryMonth: String = "",
                      var expiryYear: String = "",
                      var firstName: String ="",
                      var lastName: String ="",
                      var email: String = "",
                      var address: ProfileAddress = ProfileAddress()
) {
    fun updateCardType(id: String) {
        val cardTypeLowerCased = id.toLowerCase()

        // Any id matching none of the four branches sets CardType.None rather than leaving the
        // previous type.
        this.cardType = when (cardTypeLowerCased) {
            CardType.Visa.lowerCase() -> CardType.Visa
            CardType.Discover.lowerCase() -> CardType.Discover
            CardType.AmericanExpress.lowerCase() -> CardType.AmericanExpress
            CardType.MasterCard.lowerCase() -> CardType.MasterCard
            else -> CardType.None
        }
    }

    /**
     * Counts every character of cardNumber, so spaces or dashes add to the length, and no digit
     * check is made.
     */
    fun isValidLength(): Boolean = this.cardType.validLengths.contains(this.cardNumber.length)
}
