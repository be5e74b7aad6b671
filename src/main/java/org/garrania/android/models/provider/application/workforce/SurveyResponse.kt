/*
 * Carries one recorded answer to a survey question through a Parcel, as five ints then two strings
 * in one fixed order.
 */
package org.garrania.android.models.provider.application.workforce

import android.os.Parcel
import android.os.Parcelable

data class SurveyResponse(
    var id: Int = -1,
    var applicationId: Int = -1,
    var answerId: Int = -1,
    var questionId: Int = -1,
    var createdBy: Int = -1,
    var answerText: String = "",
    var createdDate: String = ""
) : Parcelable {
    /**
     * A Parcel holds no field names, so this order must match createFromParcel exactly; moving one
     * write shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
            writeInt(applicationId)
            writeInt(answerId)
            writeInt(questionId)
            writeInt(createdBy)
            writeString(answerText)
            writeString(createdDate)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SurveyResponse> {
        override fun createFromParcel(parcel: Parcel): SurveyResponse {
            return SurveyResponse(
                id = parcel.readInt(),
                applicationId = parcel.readInt(),
                answerId = parcel.readInt(),
                questionId = parcel.readInt(),
                createdBy = parcel.readInt(),
                answerText = parcel.readString()!!,
                createdDate = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SurveyResponse?> = Array(size) { null }
    }
}
