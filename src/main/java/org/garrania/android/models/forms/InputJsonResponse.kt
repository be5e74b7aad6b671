/*
 * Turns a response's integer-coded link and value type into an InputJson, converting each through
 * its enum's from lookup.
 */
package org.garrania.android.models.forms

import org.garrania.android.enumerations.forms.InputJsonLink
import org.garrania.android.enumerations.forms.InputValueType

data class InputJsonResponse(var SerializedName: String, var ValueLink: Int, var ValueType: Int) {

    fun convert() = InputJson(
        serializedName = SerializedName,
        link = InputJsonLink.from(ValueLink),
        value = InputValueType.from(ValueType)
    )
}
