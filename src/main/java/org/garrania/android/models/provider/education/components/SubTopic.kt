/*
 * Holds one subtopic of a topic with its required hours, one assignment and a list of assignments,
 * and copies itself through an Android Parcel. The Parcel constructor must read fields in the same
 * order writeToParcel writes them. A 0/1 flag comes before the optional assignment and a count
 * comes before the list.
 */
package org.garrania.android.models.provider.education.components

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class SubTopic(
        var id: Int = -1,
        var topicId: Int = -1,
        var label: String = "",
        var hoursRequired: Double = -1.0,
        var sortOrder: Int = -1,
        var assignment: Assignment? = Assignment(),
        var assignments: ArrayList<Assignment> = arrayListOf(),
        var description: String? = "",
        var real: Boolean = true
) : Parcelable {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and the
     * parcel; a copy rebuilt from a parcel starts as false.
     */
    var visible: Boolean = false

    fun assignedHours(): Double {
        var assignedHours = 0.0
        for (assignment in assignments) {
            assignedHours += assignment.assignedHours
        }
        return assignedHours
    }

    /**
     * Reads only the single assignment field, not the list, and gives 0.0 when that field is null.
     */
    fun toAssignedHours(): Double = assignment?.assignedHours ?: 0.0

    /**
     * Example: hoursRequired 10 with assignments of 3 and 2.5 gives 4.5; with the default values
     * it gives -1.0.
     */
    fun hoursRemaining(): Double = hoursRequired - assignedHours()

    // Drops the "Subtopics include:" heading and joins the remaining lines with commas
    fun description(): String {
        // Example: "Subtopics include:\r\nA\r\nB" becomes "A, B", and a null description gives an
        // empty string.
        return description?.replace("Subtopics include:\r\n", "")?.replace("\r\n", ", ") ?: ""
    }

    /**
     * Must mirror writeToParcel field for field; label is read with !! because it is written from
     * a non-null field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else Assignment.CREATOR.createFromParcel(parcel),
            arrayListOf<Assignment>().apply {
                val size = parcel.readInt()
                repeat(size) { add(Assignment.CREATOR.createFromParcel(parcel)) }
            },
            parcel.readString(),
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(topicId)
        parcel.writeString(label)
        parcel.writeDouble(hoursRequired)
        parcel.writeInt(sortOrder)
        assignment.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        assignments.also {
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(description)
        // The Boolean is written as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt( if (real) 1 else 0 )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubTopic> {
        override fun createFromParcel(parcel: Parcel): SubTopic {
            return SubTopic(parcel)
        }

        override fun newArray(size: Int): Array<SubTopic?> {
            return arrayOfNulls(size)
        }
    }
}
