package org.garrania.android.models.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.PhoneNumberType

/**
 * Data model describing a user phone number as returned by the server
 * @param id                    User phoneNumberId
 * @param number                User phone number as string
 * @param isSmsSubscribed       Determines if phone number is subscribed to text messages
 * @param phoneNumberType       Type of phone number provided
 */
data class PhoneNumberResponseModel(
    var id: Int,
    var number: String,
    var isSmsSubscribed: Boolean,
    var phoneNumberType: Int
) {
    /**
     * Used to convert data received back from server into
     * local storage format
     * @return Returns the equivalent of PhoneNumberModel
     */
    fun convert() = PhoneNumberModel(
        id = id,
        number = number,
        isSmsSubscribed = isSmsSubscribed,
        type = PhoneNumberType.from(phoneNumberType)
    )
}
