/*
 * Declares a View that receives one TOLevelModel or an error message, alongside a Presenter with
 * no members.
 */
package org.garrania.android.views.mdto

import org.garrania.android.models.mdto.to.TOLevelModel

interface ITrainingOfficerManageEducation {
    interface View {
        fun onEducationRetrieved(level: TOLevelModel)
        fun onError(err: String)
    }

    interface Presenter {
    }
}
