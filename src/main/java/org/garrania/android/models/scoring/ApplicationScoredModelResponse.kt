package org.garrania.android.models.scoring

import java.util.Date

import org.garrania.android.utility.extensionfunctions.stringToDate

data class ApplicationScoredModelResponse(
    val applicationId: String,              // The application Id.
    val applicationHasScaledScore: Boolean, // Whether or not the application has a scaled score.
    val examDate: String                    // The exam date.
) {

    /**
     * Converts the response model to an application scored model.
     */
    fun convert(): ApplicationScoredModel {
        // An exam date that stringToDate cannot parse becomes the current date and time, so the
        // converted model never holds a null date.
        return ApplicationScoredModel(
            applicationId,
            applicationHasScaledScore,
            examDate.stringToDate() ?: Date()
        )
    }
}
