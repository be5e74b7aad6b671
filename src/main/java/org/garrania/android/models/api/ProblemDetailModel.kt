/*
 * Holds a problem's type, title, numeric status, trace id and non-null detail text.
 */
package org.garrania.android.models.api

data class ProblemDetailModel(
    var type: String,
    var title: String,
    var status: Int,
    var traceId: String,
    var detail: String
)
