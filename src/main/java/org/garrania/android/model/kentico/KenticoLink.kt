/*
 * Title and content pair, both nullable, filled by Gson from JSON.
 */
package org.garrania.android.model.kentico

import com.google.gson.annotations.SerializedName

class KenticoLink(
    @SerializedName("Title")
    var title: String?,
    @SerializedName("Content")
    var content: String?,
)
