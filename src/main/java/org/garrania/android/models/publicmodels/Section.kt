/*
 * Titled list of content strings that contentString turns into one string.
 */
package org.garrania.android.models.publicmodels

import java.util.ArrayList

import org.garrania.android.utility.UtilFunctions

data class Section(
    var title: String = "",
    var content: ArrayList<String> = arrayListOf()
) {

    /**
     * Recomputed on each call, so it reflects later changes to content.
     */
    fun contentString() = UtilFunctions.stringListToString(content)

}
