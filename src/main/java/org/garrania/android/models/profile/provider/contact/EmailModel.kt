/*
 * Holds one email address with its type and verification flags.
 */
package org.garrania.android.models.profile.provider.contact

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.garrania.android.enumerations.profile.provider.EmailType

@Parcelize
data class EmailModel(
    var id: Int,
    var address: String = "N/A",
    var type: EmailType = EmailType.PRIMARY,
    var shouldVerify: Boolean = false,
    var shouldBecomePrimary: Boolean = false,
    var isVerified: Boolean = false
) : Parcelable
