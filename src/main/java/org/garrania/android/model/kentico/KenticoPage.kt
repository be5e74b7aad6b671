/*
 * Page content filled by Gson: a title, a list of links and an optional form, all with empty
 * defaults.
 */
package org.garrania.android.model.kentico

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class KenticoPage(
    @SerializedName("Title")
    var title: String = "",
    @SerializedName("Links")
    var links: ArrayList<KenticoLink> = ArrayList(),
    @SerializedName("Form")
    var form: KenticoForm? = null,
)
