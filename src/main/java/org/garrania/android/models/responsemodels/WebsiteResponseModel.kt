package org.garrania.android.models.responsemodels

import com.google.gson.annotations.SerializedName

/**
 * [WebsiteResponseModel] sets up the structure of a website response wrapping its data.
 */
data class WebsiteResponseModel<T>(
    @SerializedName("Success")
    var success: Boolean,
    @SerializedName("Status")
    var status: Int,
    @SerializedName("Description")
    var description: String,
    @SerializedName("Data")
    var data: T
)
