/*
 * Lists the setup kinds an application can be configured for.
 */
package org.garrania.android.enumerations.user.application

enum class ApplicationSetup {
  Education,
  MODS,
  CPR,
  CPR_ALCS,
  State_Only
}
