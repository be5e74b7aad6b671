/*
 * Serves the steps screen by reading UserSession.certification fresh on each call, so every answer
 * reflects whatever the session holds at that moment. The step list is rebuilt by converting each
 * stored step, and the counts and flags are derived from that list. Building the fragment for a
 * step's action is handed to RecertificationService.
 */
package org.garrania.android.presenters.recertification

import android.os.ResultReceiver
import androidx.fragment.app.Fragment
import kotlin.Pair
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepStatusEnum
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepTypeEnum
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.models.UserSession
import org.garrania.android.models.recertification.ApplicationStepModel
import org.garrania.android.models.recertification.AuditStatus
import org.garrania.android.services.recertification.RecertificationService
import org.garrania.android.views.recertification.IApplicationSteps

class ApplicationStepsPresenter: IApplicationSteps.Presenter {

    override fun itemSource(): List<ApplicationStepModel> = UserSession.certification.application.steps.map { it.convert() }.toList()
    override fun auditStatus(): AuditStatus = UserSession.certification.auditStatus
    override fun isAppSubmitted(): Boolean = UserSession.certification.application.applicationStatus() == ApplicationStatus.Submitted
    /**
     * True when the medical director step or the training officer step is still pending.
     */
    override fun canBecomeInactive(): Boolean = itemSource().any { (it.type == ApplicationStepTypeEnum.MEDICAL_DIRECTOR && it.status == ApplicationStepStatusEnum.PENDING)
                                        || (it.type == ApplicationStepTypeEnum.TRAINING_OFFICER && it.status == ApplicationStepStatusEnum.PENDING) }

    override fun canWithdraw(): Boolean = UserSession.certification.application.canWithdrawApplication

    override fun applicationTitle(): String
        = "${UserSession.certification.application.levelName()} Application"

    /**
     * Submission steps are left out of both totals; e.g. four non-submission steps with one
     * complete and one approved give "2/4 COMPLETED".
     */
    override fun stepsCompleted(): String
        = "${itemSource().count { it.type != ApplicationStepTypeEnum.SUBMISSION && ( it.status == ApplicationStepStatusEnum.COMPLETE || it.status == ApplicationStepStatusEnum.APPROVED ) }}/${itemSource().count { it.type != ApplicationStepTypeEnum.SUBMISSION }} COMPLETED"

    /**
     * Returns the fragment that RecertificationService chooses for the step, paired with a string,
     * and passes the receiver along unchanged.
     */
    override fun stepActionFragment(step: ApplicationStepModel, receiver: ResultReceiver): Pair<Fragment, String> {

        return RecertificationService.stepAction(step, receiver)

    }
}
