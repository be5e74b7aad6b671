/*
 * Holds one recertification step: its step type, an image resource id, a title, and an optional
 * description and chip.
 */
package org.garrania.android.models.recertification

import org.garrania.android.enumerations.recertification.ChipType
import org.garrania.android.enumerations.recertification.WorkforceStepType

data class RecertificationStepModel(
    var id: WorkforceStepType,
    var imageResourceId: Int,
    var title: String,
    var description: String? = null,
    var chip: ChipType? = null
)
