/*
 * Makes a survey answer Parcelable; writeToParcel and CREATOR must handle the same five fields in
 * the same order, or every later read is misaligned.
 */
package org.garrania.android.models.provider.application.workforce

import android.os.Parcel
import android.os.Parcelable

data class Answer(
    var id: Int = 0,
    var questionId: Int = 0,
    var verbiage: String = "",
    var extraVerbiage: String = "",
    var isEnabled: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(questionId)
        parcel.writeString(verbiage)
        parcel.writeString(extraVerbiage)
        // The Boolean is stored as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (isEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            return Answer(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }


}
