package org.garrania.android.models.scoring

import java.util.Date

/**
 * Contains the scored details for an application ID.
 */
data class ApplicationScoredModel(
        val applicationId: String,              // The application Id.
        val applicationHasScaledScore: Boolean, // Whether or not the application has a scaled score.
        val examDate: Date                      // The exam date.
)
