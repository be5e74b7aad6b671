/*
 * Holds a topic with its ordered subtopics and copies it through an Android Parcel, with each
 * SubTopic's own parcel bytes nested inside. Reading must follow the write order exactly: the
 * scalar fields, then a count, then that many subtopics, then the description.
 */
package org.garrania.android.models.provider.education.components

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class Topic(
        var id: Int = -1,
        var componentId: Int = -1,
        var label: String = "",
        var hoursRequired: Double = -1.0,
        var sortOrder: Int = -1,
        var subTopic: ArrayList<SubTopic>,
        var description: String = ""
) : Parcelable {

    fun unassignedHours(): Double {

        var unassignedHours = 0.0
        this.subTopic.forEach {
            unassignedHours += it.assignedHours()
        }
        return unassignedHours
    }

    /**
     * Subtopics are rebuilt by calling SubTopic's Parcel constructor directly, which reads the
     * bytes SubTopic.writeToParcel wrote. Label and description use !! because both are written
     * from non-null fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.readString()!!,
        parcel.readDouble(), parcel.readInt(),
        arrayListOf<SubTopic>().apply {
            val size = parcel.readInt()
            repeat(size) { add(SubTopic(parcel)) }
        },
        parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(componentId)
        parcel.writeString(label)
        parcel.writeDouble(hoursRequired)
        parcel.writeInt(sortOrder)
        // The size goes first so the reader knows how many SubTopic records follow; an empty list
        // writes only 0.
        subTopic.also {
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Topic> {
        override fun createFromParcel(parcel: Parcel): Topic {
            return Topic(parcel)
        }

        override fun newArray(size: Int): Array<Topic?> {
            return arrayOfNulls(size)
        }
    }
}
