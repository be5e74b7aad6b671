package org.garrania.android.views

import org.garrania.android.models.provider.application.skillverification.Verification

/**
 * Interface to handle the skill verifications of the application
 */
interface IVerification {

    interface View {
        fun populateSkillVerifications(verifications: List<Verification>)
        fun onError(err: String)
    }

    /**
     * Presenter declares no members; it loads the verifications when it is built.
     */
    interface Presenter
}
