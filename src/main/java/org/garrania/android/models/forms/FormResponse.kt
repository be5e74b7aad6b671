/*
 * Converts a form response into a Form, converting each section and using SubmitText as the
 * action.
 */
package org.garrania.android.models.forms

data class FormResponse(
    var Title: String,
    var SubmitText: String? = null,
    var Sections: ArrayList<SectionResponse> = arrayListOf(),
    var New: Boolean,
    var ActionMessage: String? = null) {
    fun convert(): Form {
        // isEdit is the inverse of New: New=false gives an editable form.
        return Form(Title, SubmitText, Sections.map{it.convert()}.toList(), !New, ActionMessage)
    }
}
