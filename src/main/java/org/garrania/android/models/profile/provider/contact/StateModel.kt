/*
 * Holds a state's integer id, code and name, made Parcelable through the Parcelize plugin.
 */
package org.garrania.android.models.profile.provider.contact

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StateModel(
    var id: Int,
    var code: String,
    var name: String
) : Parcelable
