/*
 * Holds a prompt, attestation text and a list of criminal history questions, with lookups over the
 * questions' answers by id.
 */
package org.garrania.android.models.provider.application.legal

data class Legal(
    var criminalHistoryPromptId: Int = 0,
    var criminalHistoryPrompt: String = "",
    var attestationStatementIds: ArrayList<Int> = ArrayList(),
    var noConvictionAttestation: Verbiage = Verbiage(),
    var criminalHistoryQuestions: ArrayList<CriminalQuestion> = ArrayList(),
    var attestationStatements: ArrayList<Verbiage> = ArrayList()
){

    /**
     * Returns the first match, so with duplicate ids the later questions are never found, and null
     * when none matches.
     */
    fun findQuestionByID(id: Int): CriminalQuestion? = this.criminalHistoryQuestions.firstOrNull { it.id == id }

    /**
     * Ids of the questions answered true, in list order; empty when none are.
     */
    fun getTrueAnswers(): List<Int> = criminalHistoryQuestions.filter { it.answer }.map { it.id }

    private fun getAnswerByID(id: Int):Boolean {

        val question: CriminalQuestion? = findQuestionByID(id)

        // A missing question counts as false.
        return question?.let {
            return@let it.answer
        } ?: run {
            return@run false
        }
    }

    /**
     * Reads the answer of the question with id 5, or false when no such question exists.
     */
    fun noneOfTheAbove(): Boolean = getAnswerByID(5)
}
