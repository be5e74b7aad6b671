/*
 * Makes a survey question and its answers Parcelable, and lets callers look up one answer by id.
 * writeToParcel writes the scalar fields, then the answers as a count followed by each answer's
 * fields. CREATOR reads them back in that exact order, so both sides must change together.
 */
package org.garrania.android.models.provider.application.workforce

import android.os.Parcel
import android.os.Parcelable
import java.util.NoSuchElementException

data class Question(
    var id: Int = 0,
    var surveyId: Int = 0,
    var sortOrder: Int = 0,
    var verbiage: String = "",
    var isEnabled: Boolean = false,
    var answerType: String = "",
    var answers: ArrayList<Answer> = ArrayList()) : Parcelable {

    /**
     * Returns the first answer with a matching id, or null when first throws because none matches.
     */
    fun getAnswerById(id: Int): Answer? {
        return try {
             answers.first { it.id == id }
        }catch (ex: NoSuchElementException) {
            null
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(surveyId)
        parcel.writeInt(sortOrder)
        parcel.writeString(verbiage)
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeString(answerType)
        parcel.writeInt(answers.size)
        // Answers reuse Answer's writer, so any change to Answer's fields also changes this
        // question's parcel layout.
        answers.forEach { it.writeToParcel(parcel, flags) }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            val id = parcel.readInt()
            val surveyId = parcel.readInt()
            val sortOrder = parcel.readInt()
            val verbiage = parcel.readString()!!
            val isEnabled = parcel.readInt() != 0
            val answerType = parcel.readString()!!
            // Answers are written as a count followed by each answer, without per-item markers
            val answerCount = parcel.readInt()
            val answers = ArrayList<Answer>(answerCount)
            var index = 0
            // For a count of 2, two answers are read in turn and the parcel is left just past the
            // second.
            while (index != answerCount) {
                answers.add(Answer.CREATOR.createFromParcel(parcel))
                index++
            }
            return Question(id, surveyId, sortOrder, verbiage, isEnabled, answerType, answers)
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }
}
