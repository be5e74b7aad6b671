/*
 * Carries the editable name fields passed on by NameModel.request(); optional parts are nullable.
 */
package org.garrania.android.models.profile.provider.account

data class NameRequestModel(
        var firstName: String,
        var middleInitial: String?,
        var lastName: String,
        var suffix: String?,
        var preferredName: String?
)
