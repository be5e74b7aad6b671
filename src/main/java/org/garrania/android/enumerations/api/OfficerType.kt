/*
 * Maps each officer type to its spelled-out role name in lowercase.
 */
package org.garrania.android.enumerations.api

enum class OfficerType(val suffix: String) {
    TO("training officer"),
    MD("medical director")
}
