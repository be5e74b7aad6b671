/*
 * Holds one assignment record decoded by Gson, where the JSON keys eventId and eventName fill
 * courseId and name, and lets it pass through an Android Parcel. writeToParcel writes the
 * constructor fields in a fixed order, and Creator reads them back in that same order into the
 * primary constructor, so both lists must change together.
 */
package org.garrania.android.models.provider.education.components

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Assignment(
    var id: Int = 0,
    val agencyCourseId: Int = 0,
    @SerializedName("eventId")
    var courseId: Int = 0,
    @SerializedName("eventName")
    var name: String = "",
    val levelId: Int = 0,
    val courseName: String = "",
    var assignedHours: Double = 0.0,
    var hadLiveInstructor: Boolean = false,
    var subTopicId: Int = 0,
    var dateCompleted: String? = "",
    var subTopicLabel: String? = "",
) : Parcelable {

    /**
     * Declared outside the constructor, so it is neither parcelled nor part of equals, hashCode or
     * copy; a rebuilt Assignment starts false.
     */
    var visible = false


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(agencyCourseId)
        parcel.writeInt(courseId)
        parcel.writeString(name)
        parcel.writeInt(levelId)
        parcel.writeString(courseName)
        parcel.writeDouble(assignedHours)
        // Written as 1 or 0; the reader treats any non-zero int as true.
        parcel.writeInt(if (hadLiveInstructor) 1 else 0)
        parcel.writeInt(subTopicId)
        parcel.writeString(dateCompleted)
        parcel.writeString(subTopicLabel)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Assignment> {
        override fun createFromParcel(parcel: Parcel): Assignment {
            return Assignment(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Assignment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Assignment> = Creator()
    }
}
