/*
 * Carries success and validity flags, error text, and whether review is required.
 */
package org.garrania.android.models.responsemodels

data class NoConvictionResponse(

    val success: Boolean,
    val isValid: Boolean,
    val errmsg: String = "",
    val data: Data

){
    class Data(val requiresReview: Boolean)

}
