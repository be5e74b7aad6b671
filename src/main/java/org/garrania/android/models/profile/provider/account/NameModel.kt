/*
 * Holds a person's name fields, formats them for display, and builds a request model that leaves
 * out id, prefix and both full-name fields.
 */
package org.garrania.android.models.profile.provider.account

data class NameModel(
        var id: Int,
        var firstName: String = "",
        var middleInitial: String = "",
        var lastName: String = "",
        var prefix: String? = null,
        var suffix: String? = null,
        var preferredName: String? = null,
        var firstFullName: String = "",
        var lastFullName: String = ""
) {
    fun name(): String {
        return if (preferredName.isNullOrEmpty()) {
            firstFullName
        } else {
            // A preferred name replaces only the first part, so preferredName Bob with lastName
            // Smith gives "Bob Smith".
            preferredName + " " + lastName
        }
    }

    fun combinedNames(): String {
        return if (preferredName.isNullOrEmpty()) {
            firstFullName
        } else {
            firstFullName + " (" + preferredName + ")"
        }
    }

    fun request(): NameRequestModel {
        // An empty middle initial is sent as null.
        return NameRequestModel(firstName, middleInitial.ifEmpty { null }, lastName, suffix, preferredName)
    }
}
