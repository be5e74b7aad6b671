/*
 * Holds section data in capitalized fields and turns it into a Section through convert.
 */
package org.garrania.android.models.forms

import org.garrania.android.enumerations.forms.SectionTypeEnum

data class SectionResponse(
    var Title: String? = null,
    var SerializedName: String? = null,
    var Inputs: ArrayList<InputResponse> = arrayListOf(),
    var Type: Int
) {
    /**
     * Each input is converted in order, and the integer Type is resolved through
     * SectionTypeEnum.from.
     */
    fun convert(): Section {
        return Section(
            title = Title,
            inputs = Inputs.map { it.convert() }.toList(),
            type = SectionTypeEnum.from(Type)
        )
    }
}
