package org.garrania.android.models.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.PhoneNumberType

/**
 * Data model describing user phone number details for local storage
 * @param id                    Phone number database identifier
 * @param number                Phone number
 * @param isSmsSubscribed       Determines if phone number is subscribed to text messages
 * @param type                  Type of phone number provided
 */
data class PhoneNumberModel (
    var id: Int,
    var number: String = "N/A",
    var isSmsSubscribed: Boolean = false,
    var type: PhoneNumberType = PhoneNumberType.PRIMARY
)
