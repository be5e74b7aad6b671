/*
 * Maps a form input as received into the app's Input model, turning numeric type and validation
 * codes into enumerations and converting nested options and JSON links.
 */
package org.garrania.android.models.forms

import org.garrania.android.enumerations.forms.InputType
import org.garrania.android.enumerations.forms.InputValidationType

data class InputResponse(
    var Id: String,
    var Type: Int,
    var Label: String,
    var Required: Boolean,
    var Options: ArrayList<InputOptionResponse>? = ArrayList(),
    var UserText: String,
    var IsUserInteractionEnabled: Boolean,
    var SecureEntry: Boolean,
    var JsonLinks: ArrayList<InputJsonResponse>? = ArrayList(),
    var Validation: Int,
    var Editable: Boolean,
) {
    fun convert() : Input {
        return Input(
            id = Id,
            type = InputType.from(Type),
            label = Label,
            required = Required,
            options = Options?.map { it.convert() } ?: emptyList(),
            userText = UserText,
            isUserInteractionEnabled = IsUserInteractionEnabled,
            secureEntry = SecureEntry,
            jsonLinks = JsonLinks?.map { it.convert() } ?: emptyList(),
            validation = InputValidationType.from(Validation),
            isHidden = !Editable,
        )
    }
}
