/*
 * Decoded reply pairing a newly created Assignment with its progress percentage.
 */
package org.garrania.android.models.provider.education.components

import com.google.gson.annotations.SerializedName

class AssignmentResponse(
    @SerializedName("progressPercentage")
    var progress: Double,
    @SerializedName("createdEventAssignment")
    var assignment: Assignment

)
