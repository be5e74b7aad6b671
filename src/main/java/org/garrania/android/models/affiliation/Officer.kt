/*
 * Holds an officer's name, role and user id, all defaulted so an empty instance can be built.
 */
package org.garrania.android.models.affiliation

data class Officer(var firstName: String = "",
                   var lastName: String = "",
                   var isProviderRole: Boolean = false,
                   var Role: Role = Role(),
                   var userId: Int = 0) {

    fun fullName(): String = "$firstName $lastName"
}
