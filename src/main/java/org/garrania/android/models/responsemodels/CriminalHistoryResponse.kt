/*
 * Carries one CriminalRequestModel, held in the value field, as a response.
 */
package org.garrania.android.models.responsemodels

import org.garrania.android.models.requestmodels.CriminalRequestModel

data class CriminalHistoryResponse(
    val value: CriminalRequestModel
)
