package org.garrania.android.model.kentico

import com.google.gson.annotations.SerializedName

/**
 * Represents a form with sections and inputs.
 *
 * @property title The title of the form.
 * @property submitText The text for the submit button.
 * @property sections The collection of sections in the form.
 * @property new The "New" flag of the form.
 * @property inputs The collection of inputs in the form.
 */
data class KenticoForm(

    @SerializedName("Title")
    var title: String,

    @SerializedName("SubmitText")
    var submitText: String,

    @SerializedName("Sections")
    var sections: ArrayList<KenticoSection> = ArrayList(),

    @SerializedName("New")
    var new: Boolean = true,

    @SerializedName("Inputs")
    var inputs: ArrayList<KenticoInput> = ArrayList()
)
