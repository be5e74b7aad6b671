/*
 * Runs a workforce survey one question at a time. loadSurvey fetches the survey through
 * ProfileWorkforceService and fills per-question maps with saved responses and their chosen
 * answers. loadQuestion moves a cursor over the question list and stores the question it lands on.
 * loadNavigation, answerSelected, setCurrentOther and currentResponse all act on that stored
 * question, so loadQuestion must succeed first. save checks the profile in UserSession and, only
 * when that check finds no errors, sends the non-null responses for the application.
 */
package org.garrania.android.presenters.recertification

import java.util.Date
import org.garrania.android.enumerations.recertification.NavigationSurveyType
import org.garrania.android.models.UserSession
import org.garrania.android.models.recertification.workforce.WorkforceAnswerModel
import org.garrania.android.models.recertification.workforce.WorkforceNavigationModel
import org.garrania.android.models.recertification.workforce.WorkforceQuestionModel
import org.garrania.android.models.recertification.workforce.WorkforceResponseModel
import org.garrania.android.models.recertification.workforce.WorkforceSurveyModel
import org.garrania.android.services.RequirementsService
import org.garrania.android.services.recertification.ProfileWorkforceService
import org.garrania.android.views.recertification.IWorkforceSurvey

class WorkforceSurveyPresenter(private val userId: Int, applicationId: Int) : IWorkforceSurvey.Presenter {
    private val appId = applicationId
    private var survey: WorkforceSurveyModel? = null
    private var currentQuestionIndex = 0
    private var question: WorkforceQuestionModel? = null

    /**
     * Both maps are keyed by question id, and a null value means no answer or response is held for
     * that question.
     */
    private var answers = mutableMapOf<Int?, WorkforceAnswerModel?>()
    private var responses = mutableMapOf<Int?, WorkforceResponseModel?>()

    override fun loadSurvey(onSuccess: () -> Unit, onError: (String) -> Unit) {
        ProfileWorkforceService.survey({
            this.survey = it
            answers = mutableMapOf()
            // Each survey question gets an entry. When no saved response matches, both values are
            // null; when the response's answerId matches none of the question's answers, only the
            // answer is null.
            this.survey!!.questions.forEach { question ->
                val response = this.survey!!.responses.find { response -> response.questionId == question.id }
                responses[question.id] = response
                answers[question.id] = question.answers.find { answer -> response != null && answer.id == response.answerId }
            }
            onSuccess()
        }, onError)
    }

    override fun loadQuestion(action: NavigationSurveyType, onSuccess: (question: WorkforceQuestionModel) -> Unit, onError: (String) -> Unit) {
        // Check to ensure the survey is available before tracking state
        if (this.survey == null) {
            onError("Survey is not available")
            return
        }

        // Check to see if we're navigating to the first, next or previous question
        currentQuestionIndex = when (action) {
            NavigationSurveyType.FIRST -> 0
            NavigationSurveyType.NEXT -> currentQuestionIndex + 1
            NavigationSurveyType.PREVIOUS -> currentQuestionIndex - 1
        }

        // Ensure the question index is within range before assigning
        if(currentQuestionIndex >= 0 && currentQuestionIndex < this.survey!!.questions.size) {
            question = this.survey!!.questions[currentQuestionIndex]
        }

        // Return the question to the view
        if(question != null) {
            onSuccess(question!!)
        }
        else {
            onError("Could not load question")
        }
    }

    override fun loadNavigation(onSuccess: (navigation: WorkforceNavigationModel) -> Unit, onError: (String) -> Unit) {
        // Ensure the survey and the current question are available
        if(this.survey == null) {
            onError("Survey is not available")
            return
        }
        if(this.question == null) {
            onError("Question is not available")
            return
        }

        // This is a 1-based position. For example, the question at index 2 of 5 gives current 3
        // and total 5, so both prev and next are true.
        val current = this.survey!!.questions.indexOfFirst { it.id == this.question!!.id } + 1
        var total = this.survey!!.questions.size
        var prev = (current != 1)
        var next = (current != total)
        // This is the answer the current response points to, or null when the question has no
        // response yet.
        val answer = this.question?.answers?.firstOrNull { it.id == this.currentResponse()?.answerId }

        // If the user answers "0" to the first question, limit navigation to that single page
        if (this.question?.id == 1 && answer?.verbiage == "0") {
            prev = false
            next = false
            // Reporting a total of 1 makes the view show the first page as the whole survey.
            total = 1
        }

        onSuccess(WorkforceNavigationModel(current, total, next, prev))
    }

    override fun save(onValidation: () -> Unit, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Check for validation errors and save if none
        val validationErrors = isSurveyValid()
        if(validationErrors.isBlank()) {
            // Survey is valid
            onValidation()
            // Questions that never got a response have null entries and are left out of the save.
            ProfileWorkforceService.saveSurvey(this.appId, this.responses.values.filterNotNull(), onSuccess, onError)
        }
        else {
            // Display the alert with the validation errors
            onError(validationErrors)
        }
    }

    /**
     * Returns the messages joined by newlines, or an empty string when every check passes, which
     * save treats as valid.
     */
    private fun isSurveyValid(): String {
        val errors = ArrayList<String>()

        // Validate default EContact data
        if(UserSession.profile.primaryEmail == null) {
            errors.add("Invalid Email Address")
        }
        val emailValidator = RequirementsService.validateData("email", UserSession.profile.primaryEmail)
        if(!emailValidator.isNullOrEmpty()) {
            errors.add(emailValidator)
        }
        if(UserSession.profile.address == null) {
            errors.add("Invalid Address")
        }
        if(UserSession.profile.highestEducation == null) {
            errors.add("Invalid Highest Level of Education")
        }

        return errors.joinToString("\n")
    }

    override fun answerSelected(answerId: Int) {
        this.answers[this.question!!.id] = this.question?.answers?.firstOrNull { answer -> answer.id == answerId }
        // This replaces any earlier response for the question with a new one, with id 0, empty
        // answer text and the current time. Other-text set earlier is dropped.
        this.responses[this.question!!.id] = WorkforceResponseModel(0, this.appId, answerId, this.question!!.id, userId, "", Date())
    }

    override fun setCurrentOther(otherInput: String) {
        // Set the other input for the current question
        if(this.responses[question!!.id] != null) {
            this.responses[question!!.id]?.answerText = otherInput
        }
    }

    override fun currentResponse(): WorkforceResponseModel? {
        // Returns null when the current question has no response.
        return this.responses[this.question!!.id]
    }
}
