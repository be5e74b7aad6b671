/*
 * Declares an empty View and a Presenter that supplies the application's steps, title, submission
 * and audit state, and which actions are allowed.
 */
package org.garrania.android.views.recertification

import android.os.ResultReceiver

import androidx.fragment.app.Fragment

import kotlin.Pair

import org.garrania.android.models.recertification.ApplicationStepModel
import org.garrania.android.models.recertification.AuditStatus

/**
 * Interface to handle the Application Steps Fragment in the recertification
 */
interface IApplicationSteps {

    interface View

    interface Presenter {
        fun itemSource(): List<ApplicationStepModel>
        fun applicationTitle(): String
        fun isAppSubmitted(): Boolean
        fun auditStatus(): AuditStatus
        fun stepsCompleted(): String
        fun canBecomeInactive(): Boolean
        fun canWithdraw(): Boolean

        /**
         * Pairs the Fragment chosen for a step with a String; ResultReceiver is an Android
         * callback for sending results back.
         */
        fun stepActionFragment(step: ApplicationStepModel, receiver: ResultReceiver): Pair<Fragment, String>
    }
}
