package org.garrania.android.models.screens

import org.garrania.android.enumerations.forms.FormImageType
import org.garrania.android.models.forms.FormResponse

/**
 * A response model for a Kentico form link.
 */
data class FormLinkResponse(
        var text: String,           // The link text.
        var imageType: Int,         // The form image type.
        var form: FormResponse
    ) {

    /**
     * Converts the ViewModel to a Kentico form link.
     */
    fun convert(): FormLink {
        // The raw integer image type is mapped through FormImageType.from, and the nested form
        // response is converted along with the link.
        return FormLink(
            text = text,
            imageType = FormImageType.from(imageType),
            form = form.convert()
        )
    }
}
