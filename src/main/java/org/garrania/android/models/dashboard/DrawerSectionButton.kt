/*
 * A titled button for a drawer section's header or footer that runs its action.
 */
package org.garrania.android.models.dashboard

data class DrawerSectionButton(var title: String, var action: () -> Unit)
