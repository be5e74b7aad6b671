/*
 * Response describing one application's status, both as a numeric code and as label and definition
 * text; every field defaults to zero or an empty string.
 */
package org.garrania.android.models.responsemodels

data class ApplicationResponse constructor(val applicationId: Int = 0,
                                           val applicationStatusLabel: String = "",
                                           val statusDefinition: String = "",
                                           val applicationStatus: Int = 0
)
