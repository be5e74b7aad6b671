/*
 * Holds contact details for a state office and turns them into a list of display items, one for
 * each field that has a value. It is Parcelable, so it can be passed between Android components.
 */
package org.garrania.android.models.account

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.garrania.android.enumerations.stateofficer.StateOfficerProfileItemType
import org.garrania.android.models.ecommerce.address.Address
import org.garrania.android.utility.extensionfunctions.toDigits

@Parcelize
data class StateOfficerProfile(
    var stateName: String? = null,
    var phoneNumber: String? = null,
    var faxNumber: String? = null,
    var website: String? = null,
    var mailingAddress: Address? = null,
    var shippingAddress: Address? = null
): Parcelable {
    /**
     * Builds items in a fixed order: phone, fax, website, mailing address, then shipping address.
     * Null or blank fields are skipped, so an empty profile gives an empty list.
     */
    fun itemSource(): ArrayList<StateOfficerProfileItem> {
        val source = arrayListOf<StateOfficerProfileItem>()

        // The shown phone value keeps its original text, while the click value is that text passed
        // through toDigits.
        if (!phoneNumber.isNullOrBlank()) {
            source.add(StateOfficerProfileItem(
                type = StateOfficerProfileItemType.PHONE,
                value = phoneNumber!!,
                onClickValue = phoneNumber!!.toDigits()
            ))
        }

        // Fax sets no click value, so it keeps the empty default.
        if (!faxNumber.isNullOrBlank()) {
            source.add(StateOfficerProfileItem(
                type = StateOfficerProfileItemType.FAX,
                value = faxNumber!!
            ))
        }

        // The website uses the same string as both the shown value and the click value.
        if (!website.isNullOrBlank()) {
            source.add(StateOfficerProfileItem(
                type = StateOfficerProfileItemType.WEBSITE,
                value = website!!,
                onClickValue = website!!
            ))
        }

        // Addresses are checked only for null, not for blank content. The shown text comes from
        // addressLine and the click value from geocoderAddress.
        if (mailingAddress != null) {
            source.add(StateOfficerProfileItem(
                type = StateOfficerProfileItemType.MAILING_ADDRESS,
                value = mailingAddress!!.addressLine(),
                onClickValue = mailingAddress!!.geocoderAddress(),
                onClickLabel = "EMS State Office"
            ))
        }

        // Built like the mailing address but with a separate label, so the two rows differ.
        if (shippingAddress != null) {
            source.add(StateOfficerProfileItem(
                type = StateOfficerProfileItemType.SHIPPING_ADDRESS,
                value = shippingAddress!!.addressLine(),
                onClickValue = shippingAddress!!.geocoderAddress(),
                onClickLabel = "EMS State Office · Shipping Address"
            ))
        }

        return source
    }
}
