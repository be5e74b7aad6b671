/*
 * Declares a Presenter that builds InputCell lists for professional sections: five methods return
 * their list directly, while stateOfficeInfoItemSource delivers its list through a callback.
 */
package org.garrania.android.views.profile.professional

import org.garrania.android.models.common.InputCell

interface IProfessional {
    interface Presenter {
        fun trainingOfficerAffiliationsItemSource(): List<InputCell>
        fun medicalDirectorAffiliationsItemSource(): List<InputCell>
        fun providerProfessionalItemSource(): List<InputCell>
        fun providerStateLicensesItemSource(): List<InputCell>
        fun providerAffiliationsItemSource(): List<InputCell>
        /**
         * Unlike the other sources, this one returns nothing, so callers must act on the list
         * inside onComplete.
         */
        fun stateOfficeInfoItemSource(onComplete: (List<InputCell>) -> Unit)
    }
}
