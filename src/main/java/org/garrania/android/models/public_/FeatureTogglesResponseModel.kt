/*
 * Received form of the four feature flags, mapped one-to-one into FeatureTogglesModel.
 */
package org.garrania.android.models.public_

data class FeatureTogglesResponseModel(
    var isAccountCreationAvailable: Boolean,
    var isVerifyCredentialsAvailable: Boolean,
    var isPolicyLookupAvailable: Boolean,
    var isContactUsAvailable: Boolean
) {
    /**
     * Copies the flags positionally, so both classes must keep the same parameter order.
     */
    fun convert(): FeatureTogglesModel {
        return FeatureTogglesModel(
            this.isAccountCreationAvailable,
            this.isVerifyCredentialsAvailable,
            this.isPolicyLookupAvailable,
            this.isContactUsAvailable
        )
    }
}
