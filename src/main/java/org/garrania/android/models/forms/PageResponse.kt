/*
 * Wraps a returned page with a success flag, status code and description, keyed for Gson.
 */
package org.garrania.android.models.forms

import com.google.gson.annotations.SerializedName

data class PageResponse(
    @SerializedName("Success")
    var success:Boolean,
    @SerializedName("Status")
    var status:Int,
    @SerializedName("Description")
    var description:String,
    @SerializedName("Data")
    var data:Page
) {
    /**
     * Returns the wrapped page unchanged, without checking success or status.
     */
    fun convertToPage()= data
}
