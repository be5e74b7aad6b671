/*
 * Holds a phone number with its type and an extension that is checked when built.
 */
package org.garrania.android.models.affiliation

import android.text.TextUtils
import org.garrania.android.enumerations.user.account.PhoneType

data class Phone(var type: Int = -1,
                 var phoneType: PhoneType = PhoneType.fromId(type),
                 var number: String,
                 var numberExtension: String = "") {
    init {
        // An extension that is not purely numeric is discarded
        when {
            !TextUtils.isDigitsOnly(numberExtension) -> {
                numberExtension = ""
            }
        }
    }
}
