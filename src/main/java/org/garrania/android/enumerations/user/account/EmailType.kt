/*
 * Lists the two kinds of email address an account can hold.
 */
package org.garrania.android.enumerations.user.account

enum class EmailType {
  Personal,
  Work
}
