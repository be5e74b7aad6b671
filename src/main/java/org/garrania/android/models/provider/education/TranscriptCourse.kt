/*
 * Holds one transcript course entry, filled by Gson from JSON (with the keys eventName,
 * administrativeArea and locality mapped to name, state and city) and passed between Android
 * components as a Parcelable. Derived properties turn the completion date and the nested details
 * into a calendar date, a year, and whole hours plus minutes. writeToParcel and createFromParcel
 * must handle the same fields in the same order with the same presence markers, because a parcel
 * stores values by position only.
 */
package org.garrania.android.models.provider.education

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Calendar

import org.garrania.android.enumerations.education.course.CourseApprovedByEnum
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.utility.extensionfunctions.toCalendar

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; note the
 * non-empty defaults: source is "Manual", courseType is -1 and eventTypeId is the CERTIFICATE
 * type's id.
 */
data class TranscriptCourse(
    var id: Int = 0,
    @SerializedName("eventName")
    var name: String? = "",
    var dateCompleted: String? = "",
    var hours: String? = "",
    var location: String? = "",
    var assignedComponent: String? = "",
    var isLocked: Boolean = false,
    var source: String? = "Manual",
    var assignments: MutableList<Assignment>? = mutableListOf(),
    var details: TranscriptCourseDetails? = null,
    var approvedBy: String? = "",
    var approvedById: Int = 0,
    @SerializedName("administrativeArea")
    var state: String? = "",
    var assignmentStatus: String? = "",
    var attachments: MutableList<Attachment> = mutableListOf(),
    var country: String? = "",
    var countryCode: String? = "",
    var countryDisplay: String? = "",
    var courseCode: String? = "",
    var courseDescription: String? = "",
    var courseType: Int = -1,
    var createdBy: String? = "",
    var createdDate: String? = "",
    var eventTypeId: Int = CourseTypeEnum.CERTIFICATE.id,
    var hadLiveInstructor: Boolean = false,
    var instructor: String? = "",
    var isProviderTaught: Boolean = false,
    var lastModifiedDate: String? = "",
    var lastModifiedBy: String? = "",
    @SerializedName("locality")
    var city: String? = "",
    var postalCode: String? = "",
    var stateCode: String? = "",
    var sponsor: String? = "",
    var description: String? = "",
    var isCurrentCycle: Boolean = false,
    var localityFeatureId: String? = "",
    var certificationCourseId: String? = "",
    var userId: String? = "",
    var courseReferenceId: String? = ""
) : Parcelable {

    // Falls back to the current moment when dateCompleted is null or toCalendar yields null, so an
    // undated course reports today's date and this year.
    val date: Calendar
        get() = dateCompleted?.toCalendar() ?: Calendar.getInstance()

    val year: Int
        get() = date.get(Calendar.YEAR)

    // Reads details.hours, not the hours string above; toInt truncates toward zero, so 2.75 gives
    // 2, and null details give 0.
    val hoursOnly: Int
        get() = details?.hours?.toInt() ?: 0

    // Takes the fraction left after hoursOnly and scales it to minutes, truncating: 2.75 hours
    // gives (2.75 - 2) * 60 = 45.
    val minutes: Int
        get() = ((details?.let { it.hours - hoursOnly } ?: 0.0) * 60).toInt()

    // The result for an id with no matching entry is whatever fromId returns for it.
    fun approved(): CourseApprovedByEnum {
        return CourseApprovedByEnum.fromId(approvedById)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(dateCompleted)
        parcel.writeString(hours)
        parcel.writeString(location)
        parcel.writeString(assignedComponent)
        // Booleans go in as 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (isLocked) 1 else 0)
        parcel.writeString(source)
        // A null list writes only a 0 marker, while an empty list writes 1 and then a size of 0,
        // so the reader can tell null apart from empty.
        if (assignments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the items so the reader knows how many Assignment records to
            // consume.
            parcel.writeInt(assignments!!.size)
            assignments!!.forEach { it.writeToParcel(parcel, flags) }
        }
        // Same presence marker as the list above; details are written inline only when the marker
        // is 1.
        if (details == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            details!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(approvedBy)
        parcel.writeInt(approvedById)
        parcel.writeString(state)
        parcel.writeString(assignmentStatus)
        // attachments cannot be null, so it gets no presence marker, only a count followed by that
        // many records.
        parcel.writeInt(attachments.size)
        attachments.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(country)
        parcel.writeString(countryCode)
        parcel.writeString(countryDisplay)
        parcel.writeString(courseCode)
        parcel.writeString(courseDescription)
        parcel.writeInt(courseType)
        parcel.writeString(createdBy)
        parcel.writeString(createdDate)
        parcel.writeInt(eventTypeId)
        parcel.writeInt(if (hadLiveInstructor) 1 else 0)
        parcel.writeString(instructor)
        parcel.writeInt(if (isProviderTaught) 1 else 0)
        parcel.writeString(lastModifiedDate)
        parcel.writeString(lastModifiedBy)
        parcel.writeString(city)
        parcel.writeString(postalCode)
        parcel.writeString(stateCode)
        parcel.writeString(sponsor)
        parcel.writeString(description)
        parcel.writeInt(if (isCurrentCycle) 1 else 0)
        parcel.writeString(localityFeatureId)
        parcel.writeString(certificationCourseId)
        parcel.writeString(userId)
        parcel.writeString(courseReferenceId)
    }

    // 0 states that the parcel holds no file descriptors.
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TranscriptCourse> {
        override fun createFromParcel(parcel: Parcel): TranscriptCourse {
            // Arguments are positional, so each read must match both the constructor's parameter
            // order and the write order; adding or moving a field means changing all three
            // together.
            return TranscriptCourse(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else mutableListOf<Assignment>().apply {
                    // The size is read once, before the loop, and each Assignment then reads
                    // exactly the values its own writer put in.
                    repeat(parcel.readInt()) { add(Assignment.CREATOR.createFromParcel(parcel)) }
                },
                if (parcel.readInt() == 0) null else TranscriptCourseDetails.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                mutableListOf<Attachment>().apply {
                    // Always yields a list, empty when the stored count is 0, which matches the
                    // non-null field.
                    repeat(parcel.readInt()) { add(Attachment.CREATOR.createFromParcel(parcel)) }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<TranscriptCourse?> {
            return arrayOfNulls(size)
        }
    }
}
