package org.garrania.android.views

import org.garrania.android.models.provider.application.legal.CriminalQuestion

/**
 * Interface to handle the Criminal (legal) Fragment of the application
 */
interface ILegal {

    interface View {
        fun populateQuestion(title: String)
        fun populateQuestionnaire(questions: List<CriminalQuestion>)
        fun onSubmitted()
        fun onError(err: String)

        /**
         * The questionnaire can only be completed on the website.
         */
        fun showWeb()
    }

    interface Presenter {
        /**
         * Ids of the questions answered yes.
         */
        val allCheckedID: List<Int>
        val noConvictionAttestation: String

        fun onLegalItemClicked(id: Int)
        fun submitQuestionnaire(appId: Int)
    }
}
