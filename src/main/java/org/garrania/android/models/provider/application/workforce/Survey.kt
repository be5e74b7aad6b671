/*
 * Flattens a survey, its questions and its responses into an Android Parcel and rebuilds it from
 * one. Each list is written as a count followed by its elements, so the reader knows how many
 * items to read back.
 */
package org.garrania.android.models.provider.application.workforce

import android.os.Parcel
import android.os.Parcelable

data class Survey(
    var id: Int = 0,
    var title: String = "",
    var questions: List<Question> = ArrayList(),
    var responses: ArrayList<SurveyResponse> = ArrayList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
            writeString(title)
            // The size goes before the items so createFromParcel can read back exactly that many,
            // and the reads must follow this same order.
            writeInt(questions.size)
            questions.forEach { it.writeToParcel(this, flags) }
            writeInt(responses.size)
            responses.forEach { it.writeToParcel(this, flags) }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Survey> {
        override fun createFromParcel(parcel: Parcel): Survey {
            return Survey(
                id = parcel.readInt(),
                title = parcel.readString()!!,
                questions = ArrayList<Question>().apply {
                    repeat(parcel.readInt()) {
                        add(Question.createFromParcel(parcel))
                    }
                },
                responses = ArrayList<SurveyResponse>().apply {
                    repeat(parcel.readInt()) {
                        add(SurveyResponse.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Survey?> = Array(size) { null }
    }

}
