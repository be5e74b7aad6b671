package org.garrania.android.models.profile.provider.contact

/**
 * Model used to add new phone number to provider profile
 * @param number               Phone number as a string
 * @param isPreferred          Determines if new number should become primary
 * @param phoneNumberType      Type of phone number provided
 * @param isSmsSubscribed      Determines if number is SMS subscribed
 */
data class PhoneNumberRequestModel(
    var number: String,
    var isPreferred: Boolean,
    var phoneNumberType: Int,
    var isSmsSubscribed: Boolean
)
