/*
 * Holds the same name fields as NameModel, and convert() maps them across one to one, except that
 * a null middle initial becomes an empty string, which NameModel.request() turns back into null.
 */
package org.garrania.android.models.profile.provider.account

data class NameResponseModel(
        var id: Int,
        var firstName: String,
        var middleInitial: String?,
        var lastName: String,
        var prefix: String?,
        var suffix: String?,
        var preferredName: String?,
        var firstFullName: String,
        var lastFullName: String
) {
    fun convert(): NameModel {
        return NameModel(id, firstName, middleInitial ?: "", lastName, prefix, suffix, preferredName, firstFullName, lastFullName)
    }
}
