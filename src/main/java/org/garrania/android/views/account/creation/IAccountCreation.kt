/*
 * Declares the contract of the account-creation wizard: a step screen exposes next(), and its
 * presenter answers questions about the current step, runs each step's save or verify action and
 * supplies the fragment for the current and the following step.
 */
package org.garrania.android.views.account.creation

import org.garrania.android.uifragments.account.creation.AccountCreationFragment

/**
 * Interface to handle the steps of the account creation wizard
 */
interface IAccountCreation {

    interface View {
        fun next()
    }

    /**
     * Every save and verify call reports through its own onSuccess and onError.
     */
    interface Presenter {
        /**
         * These four return their answer at once, unlike the actions below, which report later
         * through callbacks.
         */
        fun stepTitle(): String
        fun stepCanGoBack(): Boolean
        fun isStepValid(): Boolean
        fun canMoveToNextStep(): Boolean

        fun saveLogin(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun saveEmail(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun verifyEmail(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun sendNewCode(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun useDifferentEmail(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun saveName(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun savePhone(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun saveRole(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun verifyState(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun saveSsn(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun saveDob(onSuccess: () -> Unit, onError: (String) -> Unit)
        fun saveAddress(onSuccess: () -> Unit, onError: (String) -> Unit)

        /**
         * Steps are handed back typed as AccountCreationFragment, so a caller can show either one
         * without knowing its concrete step.
         */
        fun nextStep(): AccountCreationFragment
        fun currentStep(): AccountCreationFragment
    }
}
