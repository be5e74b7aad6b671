/*
 * Builds the workforce recertification steps for the view. The personal and professional profile
 * entries come straight from UserSession.profile, and the survey entry is added once
 * ProfileWorkforceService.survey answers. onSuccess is called only from the survey callback, so a
 * survey failure goes to onError and no partial list is delivered.
 */
package org.garrania.android.presenters.recertification

import org.garrania.android.R
import org.garrania.android.enumerations.recertification.ChipType
import org.garrania.android.enumerations.recertification.WorkforceStepType
import org.garrania.android.models.UserSession
import org.garrania.android.models.recertification.RecertificationStepModel
import org.garrania.android.services.recertification.ProfileWorkforceService
import org.garrania.android.views.recertification.IProfileWorkforce

class ProfileWorkforcePresenter: IProfileWorkforce.Presenter {

    override fun itemSource(onSuccess: (List<RecertificationStepModel>) -> Unit,
                                  onError: (String) -> Unit){



        val items = mutableListOf<RecertificationStepModel>()
        val profileStepComplete = ProfileWorkforceService.isProfileStepComplete()
        // When the profile step is complete, the subtitle joins the one-line address and the
        // primary email; both are force-unwrapped, so they must be set whenever the step reports
        // complete.
        val personalProfile = RecertificationStepModel(
            WorkforceStepType.WORKFORCE_PROFILE,
            R.drawable.`person_outline`,
            "Personal Profile",
                if(profileStepComplete) "${UserSession.profile.address!!.oneLineAddress}\n${UserSession.profile.primaryEmail!!.address}" else null,
            if(profileStepComplete) ChipType.COMPLETED else null
        )
        items.add(personalProfile)
        // The subtitle depends on the professional step check, while the chip depends only on
        // whether highestEducation is set.
        val professionalProfile = RecertificationStepModel(
            WorkforceStepType.WORKFORCE_PROFESSIONAL,
            R.drawable.`work_outline`,
            "Professional Profile",
            if(ProfileWorkforceService.isProfessionalStepComplete()) "${UserSession.profile.highestEducation?.value}" else null,
            if(UserSession.profile.highestEducation != null) ChipType.COMPLETED else null

        )
        items.add(professionalProfile)

        ProfileWorkforceService.survey({ data ->
            var label = "${data.responses.size}/${data.questions.size} Completed"
            // Normally every question needs a response; e.g. 3 responses to 5 questions give "3/5
            // Completed" and no chip.
            var completed = data.responses.size == data.questions.size
            // Answer 1 to question 1 counts as a finished survey on its own
            val isEmployed = data.responses.firstOrNull { it.questionId == 1 && it.answerId == 1 }
            if(isEmployed != null) {
                label = "1/1 Completed"
                completed = true
            }
            val survey = RecertificationStepModel(
                WorkforceStepType.WORKFORCE_SURVEY,
                R.drawable.question_mark,
                "Workforce Survey",
                label,
                if(completed) ChipType.COMPLETED else null
            )

            // The survey entry is appended after both profile entries, making it the last item.
            items.add(survey)

            onSuccess(items)

        }, onError)

    }

}
