/*
 * Fetches skill verifications as soon as the presenter is built and reports them, or an error, to
 * the view.
 */
package org.garrania.android.presenters.credentials

import org.garrania.android.models.UserSession
import org.garrania.android.services.recertification.RecertificationService
import org.garrania.android.views.IVerification

class VerificationPresenter (view: IVerification.View) : IVerification.Presenter {
    var view: IVerification.View = view

    /**
     * Runs at construction, after the view property above has been assigned, so the callbacks can
     * reach the view.
     */
    init{
        // With no current registration in the user session, no fetch is made and the view gets
        // neither callback.
        if (UserSession.certification.currentRegistration != null){
            RecertificationService.getSkillVerification({
                this.view.populateSkillVerifications(it)
            },{
                this.view.onError(it)
            })
        }
    }


    val Tag = "VerificationPresenter"
}
