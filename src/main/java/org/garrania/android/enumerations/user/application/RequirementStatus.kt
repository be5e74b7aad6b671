/*
 * Lists the four states a single application requirement can be in.
 */
package org.garrania.android.enumerations.user.application

enum class RequirementStatus {
  Incomplete,
  Pending,
  Complete,
  Warning
}
