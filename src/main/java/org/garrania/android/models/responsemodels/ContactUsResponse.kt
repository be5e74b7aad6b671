/*
 * Holds a contact-us reply, mapping capitalised JSON keys to fields, with the Data object read as
 * a Page.
 */
package org.garrania.android.models.responsemodels

import com.google.gson.annotations.SerializedName

import org.garrania.android.models.forms.Page

data class ContactUsResponse(

    @SerializedName("Success")
    var success: Boolean,
    @SerializedName("Status")
    var status: Int,
    @SerializedName("Description")
    var description: String,
    @SerializedName("Data")
    var page: Page
)
