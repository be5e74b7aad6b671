/*
 * Holds four feature availability flags; callers pass them positionally, so order matters.
 */
package org.garrania.android.models.public_

data class FeatureTogglesModel(
    var isAccountCreationAvailable: Boolean,
    var isVerifyCredentialsAvailable: Boolean,
    var isPolicyLookupAvailable: Boolean,
    var isContactUsAvailable: Boolean
)
