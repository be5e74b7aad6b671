/*
 * Carries one assignment record across Android Parcel boundaries. writeToParcel writes eight
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR.createFromParcel,
 * reads them back in that same order. The boolean travels as an int.
 */
package org.garrania.android.models.mdto.to

import android.os.Parcel
import android.os.Parcelable

data class TOAssignment(
        var id: Int,
        var agencyCourseId: Int,
        var courseName: String,
        var assignedHours: Double,
        var hadLiveInstructor: Boolean,
        var subTopicId: Int,
        var subTopicLabel: String,
        var levelId: Int
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, or the fields shift. A null string read
     * throws through the !! operator.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(agencyCourseId)
        parcel.writeString(courseName)
        parcel.writeDouble(assignedHours)
        // Encodes true as 1; the reader treats any nonzero int as true.
        parcel.writeInt(if (hadLiveInstructor) 1 else 0)
        parcel.writeInt(subTopicId)
        parcel.writeString(subTopicLabel)
        parcel.writeInt(levelId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TOAssignment> {
        override fun createFromParcel(parcel: Parcel): TOAssignment {
            return TOAssignment(parcel)
        }

        override fun newArray(size: Int): Array<TOAssignment?> {
            return arrayOfNulls(size)
        }
    }
}
