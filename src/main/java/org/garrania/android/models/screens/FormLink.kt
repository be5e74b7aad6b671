package org.garrania.android.models.screens

import org.garrania.android.enumerations.forms.FormImageType
import org.garrania.android.models.forms.Form

/**
 * A Kentico form link.
 */
data class FormLink(
        var text: String,           // The link text.
        var imageType: FormImageType,     // The form image type.
        var form: Form)
