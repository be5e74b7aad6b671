package org.garrania.android.presenters.provider.application

import org.garrania.android.models.provider.application.legal.Legal
import org.garrania.android.services.recertification.LegalService
import org.garrania.android.views.ILegal

class CriminalPresenter(var view: ILegal.View) : ILegal.Presenter {

    private var legal = Legal()

    /**
     * The questionnaire is requested as soon as the presenter is built. When it cannot be loaded,
     * the view is left with the website as the only way to complete it.
     */
    init {
        LegalService.getCriminalQuestionnaire({
            legal = it
            view.populateQuestionnaire(legal.criminalHistoryQuestions)
            view.populateQuestion(legal.criminalHistoryPrompt)
        }, {
            view.onError(it)
            view.showWeb()
        })
    }

    override val allCheckedID: List<Int>
        get() = legal.getTrueAnswers()

    override val noConvictionAttestation: String
        get() = legal.noConvictionAttestation.value

    /**
     * Flips the answer of the question with the given id and shows the questionnaire again.
     */
    override fun onLegalItemClicked(id: Int) {
        legal.findQuestionByID(id)?.let { it.answer = !it.answer }
        view.populateQuestionnaire(legal.criminalHistoryQuestions)
    }

    override fun submitQuestionnaire(appId: Int) {
        LegalService.submitCriminalHistory(legal, appId, {
            view.onSubmitted()
        }, {
            view.onError(it)
            view.showWeb()
        })
    }
}
