/*
 * Holds a titled piece of content, with JSON keys mapped by Gson.
 */
package org.garrania.android.models.forms

import com.google.gson.annotations.SerializedName

class Link (
    @SerializedName("Title")
    var title:String?,
    @SerializedName("Content")
    var content:String?
)
