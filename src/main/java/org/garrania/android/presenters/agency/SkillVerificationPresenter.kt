/*
 * Presenter for skill verifications that only keeps a mutable reference to its view.
 */
package org.garrania.android.presenters.agency

import org.garrania.android.views.agency.ISkillVerifications

class SkillVerificationPresenter(view: ISkillVerifications.View) : ISkillVerifications.Presenter {
    var view: ISkillVerifications.View = view
}
