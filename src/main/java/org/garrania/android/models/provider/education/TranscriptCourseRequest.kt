/*
 * Models a transcript course as an Android Parcelable request, so it can be passed between
 * components or saved and restored. Values come from the defaults, from the TranscriptCourse
 * conversion constructor, or from a Parcel. writeToParcel and CREATOR.createFromParcel form a
 * matched pair: both walk the fields in the same fixed order, so changing one without the other
 * corrupts every later field.
 */
package org.garrania.android.models.provider.education

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.models.UserSession

/**
 * The createdBy default reads UserSession at the moment an instance is built, so a session must
 * already be set up. The TranscriptCourse constructor falls back to 0 when certificationCourseId
 * or hours are missing, and to the session user when createdBy is missing. Its localityFeatureId
 * uses toIntOrNull, so a non-numeric string becomes null rather than throwing.
 */
data class TranscriptCourseRequest(
    var id: Int = 0,
    var approvedBy: String? = "",
    var approvedById: Int = 0,
    var eventName: String? = "",
    var certificationCourseId: Int = 0,
    var dateCompleted: String? = "",
    var hours: Double = 0.00,
    var source: String? = "Manual",
    var eventTypeId: Int = CourseTypeEnum.CERTIFICATE.id,
    var isProviderTaught: Boolean = false,
    var hadLiveInstructor: Boolean = false,
    var countryCode: String? = "",
    var country: String? = "",
    var stateCode: String? = "",
    var administrativeArea: String? = "",
    var locality: String? = "",
    var localityFeatureId: Int? = 0,
    var postalCode: String? = "",
    var description: String? = "",
    var sponsor: String? = "",
    var instructor: String? = "",
    var createdBy: Int = UserSession.identifiers.userId
) : Parcelable {

    /** Creates a request from an existing transcript course. */
    constructor(course: TranscriptCourse) : this(
        course.id,
        course.approvedBy,
        course.approvedById,
        course.name,
        course.certificationCourseId?.toInt() ?: 0,
        course.dateCompleted,
        course.hours?.toDouble() ?: 0.00,
        course.source,
        course.eventTypeId,
        course.isProviderTaught,
        course.hadLiveInstructor,
        course.countryCode,
        course.country,
        course.stateCode,
        course.state,
        course.city,
        course.localityFeatureId?.toIntOrNull(),
        course.postalCode,
        course.description,
        course.sponsor,
        course.instructor,
        course.createdBy?.toInt() ?: UserSession.identifiers.userId
    )

    /**
     * Parcel values carry no names, only positions. Each write here must stay in the same order
     * and use the same type as its read in createFromParcel, so a new field has to be added at the
     * same spot in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(approvedBy)
        parcel.writeInt(approvedById)
        parcel.writeString(eventName)
        parcel.writeInt(certificationCourseId)
        parcel.writeString(dateCompleted)
        parcel.writeDouble(hours)
        parcel.writeString(source)
        parcel.writeInt(eventTypeId)
        // A Boolean is stored as an Int, 1 or 0. It is read back with != 0, so any nonzero value
        // restores true.
        parcel.writeInt(if (isProviderTaught) 1 else 0)
        parcel.writeInt(if (hadLiveInstructor) 1 else 0)
        parcel.writeString(countryCode)
        parcel.writeString(country)
        parcel.writeString(stateCode)
        parcel.writeString(administrativeArea)
        parcel.writeString(locality)
        // A null id is written as a single 0; otherwise a 1 marker precedes the value
        val localityFeatureId = localityFeatureId
        if (localityFeatureId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(localityFeatureId)
        }
        parcel.writeString(postalCode)
        parcel.writeString(description)
        parcel.writeString(sponsor)
        parcel.writeString(instructor)
        parcel.writeInt(createdBy)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR. Declaring the companion
     * object with that name provides it.
     */
    companion object CREATOR : Parcelable.Creator<TranscriptCourseRequest> {
        override fun createFromParcel(parcel: Parcel): TranscriptCourseRequest {
            // The nullable id is read through its marker. A stored 0 gives null, while a stored 1
            // followed by 5 gives 5.
            return TranscriptCourseRequest(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        /**
         * Android uses newArray to allocate arrays when unparceling arrays of this type. Each slot
         * starts out null.
         */
        override fun newArray(size: Int): Array<TranscriptCourseRequest?> {
            return arrayOfNulls(size)
        }
    }
}
