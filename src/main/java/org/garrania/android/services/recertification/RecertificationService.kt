package org.garrania.android.services.recertification

import android.os.ResultReceiver
import androidx.fragment.app.Fragment
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.api.PaymentApiType
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepTypeEnum
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.models.UserSession
import org.garrania.android.models.provider.application.attestation.Attestation
import org.garrania.android.models.provider.application.skillverification.Verification
import org.garrania.android.models.recertification.ApplicationStepModel
import org.garrania.android.models.recertification.AuditStatus
import org.garrania.android.models.recertification.RecertApplication
import org.garrania.android.models.requestmodels.GoInactive
import org.garrania.android.models.requestmodels.PatchRequestModel
import org.garrania.android.models.responsemodels.SurveyLink
import org.garrania.android.services.account.AccountService
import org.garrania.android.services.api.ApiCallerService
import org.garrania.android.services.processorutils.CallAggregator
import org.garrania.android.uifragments.affiliation.AffiliationSelection
import org.garrania.android.uifragments.common.AlertFragment
import org.garrania.android.uifragments.dashboard.MyCertificationDashboard
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.provider.education.Education
import org.garrania.android.uifragments.recertification.Criminal
import org.garrania.android.uifragments.recertification.ProfileWorkforceFragment

/**
 * Service for the recertification application of the signed-in user: loads it with its criminal
 * history and skill verifications, changes its status, submits it, and maps each of its steps to
 * the screen that completes it.
 */
object RecertificationService {
    // <-- PROPERTIES -->

    /**
     * Set once the criminal history of the application being loaded has come back.
     */
    internal var criminalComplete = false

    /**
     * Set once the skill verifications of the application being loaded have come back.
     */
    internal var skillsComplete = false

    // <-- APPLICATION -->

    /**
     * Loads the latest application of the current registration, then its criminal history and
     * skill verifications; onComplete gets the application once both have been applied to it.
     */
    fun getRecertApplication(
        onComplete: (RecertApplication) -> Unit = GetRecertApplicationNoop,
        onError: (String) -> Unit = GetRecertApplicationNoopError
    ) {
        // Cleared so that flags left by an earlier load cannot complete this one early.
        criminalComplete = false
        skillsComplete = false

        RequestBuilders.Get.recertification.getApplication()
            .enqueue(GetApplicationProgressCallback(
                GetRecertApplicationError(onError),
                GetRecertApplicationComplete(onComplete, onError)
            ))
    }

    /**
     * Sets the session up from the user's account and, alongside, reloads the latest application
     * with its criminal history and skill verifications. The application is handed to
     * successHandler and not stored here.
     */
    fun updateRecert(
        successHandler: (RecertApplication) -> Unit = UpdateRecertNoOp,
        errorHandler: (String) -> Unit = UpdateRecertErrorNoOp
    ) {
        AccountService.account(
            UserSession.identifiers.userId,
            UpdateRecertSetupUser,
            UpdateRecertErrorAction(errorHandler)
        )

        criminalComplete = false
        skillsComplete = false

        RequestBuilders.Get.recertification.getApplication()
            .enqueue(GetApplicationProgressCallback(
                RecertErrorHandler(errorHandler),
                RecertApplicationHandler(successHandler, errorHandler)
            ))
    }

    /**
     * Sets the status of the session's application, then reloads it (a withdrawn application
     * first has its education unlocked).
     */
    fun updateRecertStatus(
        onComplete: () -> Unit,
        onError: (String) -> Unit,
        status: ApplicationStatus
    ) {
        val call = RequestBuilders.Patch.recertification.updateRecertItem(
            id = UserSession.certification.application.id.toString(),
            body = RequestBuilders.requestBody(
                arrayOf(PatchRequestModel("replace", "/applicationStatusId", status.id))
            )
        )

        CallAggregator.getResponseBody(call, RecertStatusUpdater(status, onError, onComplete), onError)
    }

    /**
     * Submits the application by setting its status to Submitted. A refused submission passes
     * the server's error body on unchanged, so callers can read it as a BadRequest.
     */
    fun submitApplication(
        app: RecertApplication,
        onComplete: () -> Unit = SubmitApplicationNoOp,
        onError: (String) -> Unit = SubmitApplicationErrorNoOp
    ) {
        val call = RequestBuilders.Patch.recertification.updateRecertItem(
            id = app.id.toString(),
            body = RequestBuilders.requestBody(
                arrayOf(PatchRequestModel("replace", "/applicationStatusId", ApplicationStatus.Submitted.id))
            )
        )

        val complete = SubmitApplicationComplete(onComplete)
        CallAggregator.getResponseBody(call, { _: String -> complete() }, SubmitApplicationError(onError))
    }

    /**
     * Has the submitted application scored. A failed scoring does not stop the flow: it ends in
     * onComplete as well, so onError is not called.
     */
    fun postRecertProcess(
        appId: Int,
        onComplete: () -> Unit = PostRecertProcessNoOp,
        onError: (String) -> Unit = PostRecertErrorNoOp
    ) {
        ApiCallerService.deprecatedNoResponse(
            RequestBuilders.ScoringApi.POST.score(appId = appId),
            PostRecertCompleteAction(onComplete),
            PostRecertErrorToComplete(onComplete)
        )
    }

    /**
     * Asks for the user to become inactive on the session's application, then has the
     * application scored and reloaded before onComplete.
     */
    fun goInactive(onComplete: () -> Unit, onError: (String) -> Unit) {
        val request = GoInactive(
            userId = UserSession.identifiers.userId,
            applicationId = UserSession.certification.application.id
        )
        val call = RequestBuilders.Put.recertification.changeRecert(body = RequestBuilders.requestBody(request))

        CallAggregator.getResponseBody(call, GoInactiveScoreAction(onComplete, onError), onError)
    }

    /**
     * Gets the link to the survey shown after a submission.
     */
    fun getSurvey(onComplete: (SurveyLink) -> Unit, onError: (String) -> Unit) {
        RequestBuilders.Get.mobile.getSurveyLink().enqueue(SurveyCallback(onError, onComplete))
    }

    /**
     * Approves one attestation of the application.
     */
    fun approveAttestation(
        attestation: Attestation,
        onComplete: () -> Unit = ApproveAttestationNoopComplete,
        onError: (String) -> Unit = ApproveAttestationNoopError
    ) {
        val call = RequestBuilders.Put.recertification.approveAttestation(
            appId = attestation.applicationId.toString(),
            attestationId = attestation.attestationId.toString()
        )

        CallAggregator.getResponseBody(call, ApproveAttestationComplete(onComplete), onError)
    }

    // <-- VERIFICATIONS -->

    /**
     * Gets the skill verifications of the user's current recertification period.
     */
    fun getSkillVerification(
        onComplete: (List<Verification>) -> Unit = GetSkillVerificationNoop,
        onError: (String) -> Unit = GetSkillVerificationNoopError
    ) {
        RequestBuilders.Get.mobile.getSkillVerifications().enqueue(SkillVerificationCallback(onError, onComplete))
    }

    /**
     * Applies the approved training officer and medical director sign-offs to app, then checks
     * whether the application load is finished.
     */
    fun getSkillsVerification(
        onComplete: (RecertApplication) -> Unit = SkillsVerificationNoOp,
        onError: (String) -> Unit,
        app: RecertApplication
    ) {
        RequestBuilders.Get.mobile.getSkillVerifications()
            .enqueue(SkillVerificationCallback(SkillsVerificationErrorAction(onError), SkillsVerificationApplier(app, onComplete)))
    }

    /**
     * Applies the passed criminal history status to app, then checks whether the application
     * load is finished.
     */
    fun getCriminalHistory(
        onComplete: (RecertApplication) -> Unit = GetCriminalHistoryNoop,
        onError: (String) -> Unit,
        app: RecertApplication
    ) {
        LegalService.getPassedCriminalHistory(
            GetCriminalHistoryComplete(app, onComplete),
            GetCriminalHistoryError(onError),
            app.hasCompletedLegalStatus
        )
    }

    /**
     * Hands app to onComplete once both the criminal history and the skill verifications have
     * come back; the first of the two to return does nothing here.
     */
    fun checkApiCalls(app: RecertApplication, onComplete: (RecertApplication) -> Unit = CheckApiCallsNoopComplete) {
        if (criminalComplete && skillsComplete) {
            onComplete(app)
        }
    }

    // <-- STATUS -->

    /**
     * Loads the latest application into the session, which tells whether a recertification is
     * due: a failed load leaves a blank application whose status is NotDue. onComplete runs
     * either way.
     */
    fun isDue(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        UserSession.certification.getApplication(onComplete)
    }

    /**
     * Loads the user's audit status and stores it on the session's certification; a missing
     * status is stored as a default, not-audited one.
     */
    fun auditStatus(
        success: (AuditStatus) -> Unit = AuditStatusNoopSuccess,
        error: (String) -> Unit = AuditStatusNoopError
    ) {
        ApiCallerService.response(RequestBuilders.RecertificationApi.GET.auditStatus(), AuditStatusHandler(success), error)
    }

    // <-- STEPS -->

    /**
     * Returns the screen, and its tag, that completes step. The step screens report back through
     * receiver. The fee steps put the fee in the shopping cart and open the cart; steps with no
     * screen of their own show their title and description in an alert.
     */
    fun stepAction(step: ApplicationStepModel, receiver: ResultReceiver): Pair<Fragment, String> {
        val app = UserSession.certification.application

        return when (step.type) {
            ApplicationStepTypeEnum.CONTINUING_EDUCATION,
            ApplicationStepTypeEnum.MODS_CLASS_LIST ->
                Education.getInstance() to Education.Tag

            ApplicationStepTypeEnum.PROFILE_AND_WORKFORCE_INFORMATION ->
                ProfileWorkforceFragment.getInstance(MyCertificationDashboard.Tag) to ProfileWorkforceFragment.Tag

            ApplicationStepTypeEnum.AGENCY_AFFILIATION ->
                AffiliationSelection.getInstance(MyCertificationDashboard.Tag, receiver) to AffiliationSelection.Tag

            ApplicationStepTypeEnum.LEGAL_PATHWAY_AND_CRIMINAL_CONVICTIONS ->
                Criminal.getInstance(app, receiver) to Criminal.Tag

            ApplicationStepTypeEnum.TERMS_OF_CERTIFICATION ->
                org.garrania.android.uifragments.recertification.Attestation.getInstance(app.attestations, app.modelName(), receiver) to
                        org.garrania.android.uifragments.recertification.Attestation.Tag

            ApplicationStepTypeEnum.PAYMENT,
            ApplicationStepTypeEnum.SUPPLEMENTAL_FEE -> {
                val cart = Cart.getInstance()
                addPayment(app, PaymentApiType.Payment, cart)
                cart to Cart.Tag
            }

            ApplicationStepTypeEnum.LATE_FEE -> {
                val cart = Cart.getInstance()
                addPayment(app, PaymentApiType.LateFee, cart)
                cart to Cart.Tag
            }

            // The CPR dates, submission, review, sign-off, unaffiliated and hold steps
            else ->
                AlertFragment.getInstance(step.title, step.description) to AlertFragment.Tag
        }
    }

    /**
     * Puts the application's fee of the given type in the shopping cart; once the cart is
     * reloaded the dashboard navigation switches to the cart. A refusal shows over cart.
     */
    private fun addPayment(app: RecertApplication, type: PaymentApiType, cart: Cart) {
        RequestBuilders.Put.recertification.payFee(
            paymentType = type.put,
            appID = app.id.toString(),
            body = RequestBuilders.requestBody(app.payment)
        ).enqueue(AddPaymentCallback(StepActionAlert(cart), StepActionCart))
    }
}
