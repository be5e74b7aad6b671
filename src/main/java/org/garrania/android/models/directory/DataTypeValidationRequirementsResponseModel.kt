/*
 * Wraps a list of validation requirements, empty when none given.
 */
package org.garrania.android.models.directory

data class DataTypeValidationRequirementsResponseModel (

        var requirements: List<DataTypeValidationResponseModel> = emptyList()
)
