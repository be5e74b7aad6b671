/*
 * Represents one course entry from a transcript. Gson fills it from JSON, and the JSON keys
 * administrativeArea and locality land in state and city. It can be passed through an Android
 * Parcel and converted into the app's Course model by toCourse. writeToParcel and createFromParcel
 * must handle the fields in the same order, because the parcel carries no field names, only a
 * sequence of values. Lists are encoded as a presence flag, then a size, then each item in turn.
 */
package org.garrania.android.models.provider.education

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import org.garrania.android.enumerations.education.course.CourseApprovedByEnum
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.enumerations.education.course.CourseYesNoEnum
import org.garrania.android.models.UserSession
import org.garrania.android.models.education.course.Course
import org.garrania.android.models.education.course.CourseAttachment
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.utility.extensionfunctions.toIsoDate

/**
 * Unset numbers default to -1, except approvedById, which defaults to 0. Strings and lists start
 * empty rather than null, although JSON or a parcel can still set them to null.
 */
data class TranscriptCourseDetails(
    var approvedBy: String? = "",
    var approvedById: Int = 0,
    @SerializedName("administrativeArea")
    var state: String? = "",
    var assignments: MutableList<Assignment>? = mutableListOf(),
    var assignmentStatus: String? = "",
    var attachments: MutableList<Attachment>? = mutableListOf(),
    var country: String? = "",
    var eventName: String? = "",
    var countryCode: String? = "",
    var createdBy: String? = "",
    var createdDate: String? = "",
    var eventTypeId: Int = -1,
    var hadLiveInstructor: Boolean = false,
    var hours: Double = -1.0,
    var id: Int = -1,
    var instructor: String? = "",
    var isLocked: Boolean = false,
    var isProviderTaught: Boolean = false,
    var lastModifiedDate: String? = "",
    var lastModifiedBy: String? = "",
    @SerializedName("locality")
    var city: String? = "",
    var postalCode: String? = "",
    var stateCode: String? = "",
    var sponsor: String? = "",
    var source: String? = "",
    var description: String? = "",
    var isCurrentCycle: Boolean = false,
    var dateCompleted: String? = "",
    var localityFeatureId: String? = "",
    var certificationCourseId: String? = "",
    var userId: String? = "",
    var courseReferenceId: String? = ""
) : Parcelable {

    /**
     * Passes the raw eventTypeId, including the default -1, straight to CourseTypeEnum.getByID.
     */
    fun courseType(): CourseTypeEnum {
        return CourseTypeEnum.getByID(this.eventTypeId)
    }

    fun approved(): CourseApprovedByEnum {
        return CourseApprovedByEnum.fromId(this.approvedById)
    }

    /**
     * A city that is null, empty or only whitespace drops to the country-only branch. Otherwise
     * each null part becomes an empty string but its space stays. For example, city "Austin",
     * state null, postal code "78701" and country "US" give "Austin,  78701 US".
     */
    fun location(): String {
        return if (!this.city.isNullOrBlank()) {
            "${city}, ${state ?: ""} ${postalCode ?: ""} ${country ?: ""}"
        } else {
            country ?: ""
        }
    }

    /**
     * Builds a Course from this entry. It turns string ids into numbers and string dates into ISO
     * dates through toIsoDate.
     */
    fun toCourse() : Course {
        val attached = mutableListOf<CourseAttachment>()
        // A null attachment list gives the Course an empty attachment list.
        this.attachments?.let { attachedFiles ->
            for (file in attachedFiles) {
                // Null file name, key or URL values become empty strings, so the CourseAttachment
                // fields are never null.
                val thisAttachment = CourseAttachment(id = file.id, name = file.fileName ?: "", type = file.fileKey ?: "", url = file.url ?: "")
                attached.add(thisAttachment)
            }
        }
        // Values that do not parse become null rather than throwing. For example, createdBy "42"
        // becomes 42.0, while "abc" becomes null. The lock flag is also forced on when the current
        // UserSession certification is under level-three audit, so this call depends on that
        // session state.
        return Course(
            id = this.id,
            false,
            null,
            null,
            approvedBy = this.approvedBy,
            approvedById = this.approvedById,
            name = this.eventName,
            completedDate = this.dateCompleted?.toIsoDate(),
            hours = this.hours,
            source = this.source,
            description = this.description,
            type = this.courseType(),
            isProviderTaught = CourseYesNoEnum.fromValue(this.isProviderTaught),
            hadLiveInstructor = CourseYesNoEnum.fromValue(this.hadLiveInstructor),
            postalCode = this.postalCode,
            countryCode = this.countryCode,
            stateCode = this.stateCode,
            localityFeatureId = this.localityFeatureId?.toDoubleOrNull(),
            country = this.country,
            administrativeArea = this.state,
            locality = this.city,
            sponsor = this.sponsor,
            createdBy = this.createdBy?.toDoubleOrNull(),
            createdDate = this.createdDate?.toIsoDate(),
            lastModifiedBy = this.lastModifiedBy?.toDoubleOrNull(),
            lastModifiedDate = this.lastModifiedDate?.toIsoDate(),
            certificationCourseId = this.certificationCourseId?.toIntOrNull(),
            userId = this.userId?.toDoubleOrNull(),
            courseReferenceId = this.courseReferenceId,
            isLocked = this.isLocked || UserSession.certification.auditStatus.isUnderAuditLevelThree,
            null,
            null,
            instructor = this.instructor,
            attachments = attached
        )
    }

    /**
     * Each write must match, in type and position, the read at the same step in createFromParcel.
     * Adding or reordering a field here without the same change there corrupts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(approvedBy)
        parcel.writeInt(approvedById)
        parcel.writeString(state)
        // Lists are written as a presence flag, then size, then each item
        val assignments = this.assignments
        // A null list writes only the flag 0, while an empty list writes 1 and then a size of 0.
        // This keeps null and empty distinct across the parcel.
        if (assignments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assignments.size)
            for (assignment in assignments) {
                assignment.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(assignmentStatus)
        val attachments = this.attachments
        if (attachments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attachments.size)
            for (attachment in attachments) {
                attachment.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(country)
        parcel.writeString(eventName)
        parcel.writeString(countryCode)
        parcel.writeString(createdBy)
        parcel.writeString(createdDate)
        parcel.writeInt(eventTypeId)
        // Booleans are written as 1 or 0 and read back as "not equal to 0".
        parcel.writeInt(if (hadLiveInstructor) 1 else 0)
        parcel.writeDouble(hours)
        parcel.writeInt(id)
        parcel.writeString(instructor)
        parcel.writeInt(if (isLocked) 1 else 0)
        parcel.writeInt(if (isProviderTaught) 1 else 0)
        parcel.writeString(lastModifiedDate)
        parcel.writeString(lastModifiedBy)
        parcel.writeString(city)
        parcel.writeString(postalCode)
        parcel.writeString(stateCode)
        parcel.writeString(sponsor)
        parcel.writeString(source)
        parcel.writeString(description)
        parcel.writeInt(if (isCurrentCycle) 1 else 0)
        parcel.writeString(dateCompleted)
        parcel.writeString(localityFeatureId)
        parcel.writeString(certificationCourseId)
        parcel.writeString(userId)
        parcel.writeString(courseReferenceId)
    }

    /**
     * Returns 0, meaning the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin evaluates constructor arguments from left to right, so these reads happen in
     * parameter order and line up with the writes. For each list, the flag is read first. Only
     * when it is nonzero are the size and then that many items read.
     */
    companion object CREATOR : Parcelable.Creator<TranscriptCourseDetails> {
        override fun createFromParcel(parcel: Parcel): TranscriptCourseDetails {
            return TranscriptCourseDetails(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { Assignment.CREATOR.createFromParcel(parcel) },
                parcel.readString(),
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { Attachment.createFromParcel(parcel) },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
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
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<TranscriptCourseDetails?> {
            return arrayOfNulls(size)
        }
    }

}
