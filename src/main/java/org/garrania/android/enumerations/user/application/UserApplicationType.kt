/*
 * Maps an application-list id to its type; 0 and 1 match, and every other id gives Unsubmitted.
 */
package org.garrania.android.enumerations.user.application

enum class UserApplicationType(val id: Int) {
  Current(0),
  Results(1),
  Unsubmitted(2);

  companion object {
    fun fromId(id: Int): UserApplicationType {
      return when {
        id == Current.id -> Current
        id == Results.id -> Results
        else -> Unsubmitted
      }
    }
  }
}
