/*
 * Holds a mutable success flag and its message text for a result.
 */
package org.garrania.android.models.responsemodels

data class ResultMessageModel(

    var success: Boolean,
    var message: String
)
