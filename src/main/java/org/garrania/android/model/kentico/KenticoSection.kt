/*
 * A titled group of KenticoInput fields with a serializedName, all defaulting empty.
 */
package org.garrania.android.model.kentico

import java.util.ArrayList

data class KenticoSection(
    var title: String = "",
    var inputs: ArrayList<KenticoInput> = ArrayList(),
    var serializedName: String = "",
)
