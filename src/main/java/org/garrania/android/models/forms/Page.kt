/*
 * Holds a page's title, its links and an optional form, with JSON key names declared for Gson.
 */
package org.garrania.android.models.forms

import com.google.gson.annotations.SerializedName

data class Page(
    @SerializedName("Title")
    var title:String = "",
    @SerializedName("Links")
    var links:ArrayList<Link> = ArrayList(),
    @SerializedName("Form")
    var form: FormResponse? = null
)
