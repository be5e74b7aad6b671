/*
 * Holds a list of ModsLog entries as one response object.
 */
package org.garrania.android.models.responsemodels

import java.util.ArrayList

import org.garrania.android.models.provider.mods.ModsLog

data class ModsLogListResponse(val logList: ArrayList<ModsLog>) {

}
