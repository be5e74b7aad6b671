/*
 * Holds a person's name as separate parts: first and last in StringWrapper, and the JSON key
 * middleInitial mapped to middle.
 */
package org.garrania.android.models.responsemodels

import com.google.gson.annotations.SerializedName

import org.garrania.android.models.responsemodels.ResponseWrappers.StringBoolWrapper
import org.garrania.android.models.responsemodels.ResponseWrappers.StringWrapper

data class NameResponse(

    var firstName: StringWrapper = StringWrapper(),
    var lastName: StringWrapper = StringWrapper(),
    @SerializedName("middleInitial")
    var middle: StringBoolWrapper = StringBoolWrapper(),
    var hasMiddleInitial: Boolean = false,
    var fullName: String = "",
    var lastNameFirst: String = ""

) {

    // Formats the name as "Last, First Middle"
    fun fullName(): String{
        // Builds the text from the wrappers, not the stored fullName field; a null middle value
        // prints as empty, e.g. "Doe, Jane A".
        return "${lastName.value}, ${firstName.value} ${middle.value ?: ""}"
    }
}
