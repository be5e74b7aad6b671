/*
 * Wraps the list of ModsClass courses held in courseList.
 */
package org.garrania.android.models.responsemodels

import java.util.ArrayList

import org.garrania.android.models.provider.mods.ModsClass

data class ModsClassListResponse (
    val courseList : ArrayList<ModsClass>
)
