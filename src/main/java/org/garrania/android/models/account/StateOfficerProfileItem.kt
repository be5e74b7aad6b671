/*
 * One display row with a type and shown text; the click value and label are empty strings unless
 * set.
 */
package org.garrania.android.models.account

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.garrania.android.enumerations.stateofficer.StateOfficerProfileItemType

@Parcelize
data class StateOfficerProfileItem(
    var type: StateOfficerProfileItemType,
    var value: String,
    var onClickValue: String = "",
    var onClickLabel: String = ""
) : Parcelable
