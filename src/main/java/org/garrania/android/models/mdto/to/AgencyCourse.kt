/*
 * AgencyCourse holds one course record in agency training, with defaults that fill its creator and
 * creation time from the session and the UTC clock when the object is built. A second constructor
 * builds one from a TranscriptCourse, using the user's profile address when location details are
 * missing. Parcelable is done by hand: writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order, with each list preceded by its size. Read-only properties and helpers
 * derive assignment status, editability and lock state, and toCourse converts the record into the
 * Course model.
 */
package org.garrania.android.models.mdto.to

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.LinkedList
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.enumerations.education.course.CourseYesNoEnum
import org.garrania.android.enumerations.user.details.RegLevel
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.education.course.Course
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.asString
import org.garrania.android.utility.extensionfunctions.toIsoDate
import kotlinx.parcelize.parcelableCreator

/**
 * Default for every String field. The read side uses !! on each readString, so these fields must
 * stay non-null for a parcel round trip to work.
 */
private const val EMPTY = ""

@Suppress("MagicNumber", "ArrayInDataClass")
data class AgencyCourse(
    var administrativeArea: String = EMPTY,
    var agencyCourseAssignment: List<AgencyCourseAssignment> = ArrayList(),
    var agencyId: String = EMPTY,
    var approvedBy: String = EMPTY,
    var approvedById: Int = 0,
    var assignments: List<TOAssignment> = LinkedList(),
    var attendees: List<Attendee> = emptyList(),
    var certificationCourseId: Int = -1,
    var country: String = EMPTY,
    var countryCode: String = EMPTY,
    var courseCatalogId: String = EMPTY,
    var courseHours: Int = 0,
    var courseMinutes: Int = 0,
    var eventName: String = EMPTY,
    var courseName: String = EMPTY,
    var eventTypeId: Int = CourseTypeEnum.CERTIFICATE.id,
    var createdBy: Int = UserSession.identifiers.userId,
    var createdDate: String = UtilFunctions.getUTCTime(),
    var dateCompleted: String = EMPTY,
    var description: String = EMPTY,
    var hadLiveInstructor: Boolean = true,
    var hasAttendees: Boolean = false,
    var hours: Double = 0.0,
    var id: Int = 0,
    var instructor: String = EMPTY,
    var isAutoAssigned: Boolean = false,
    var isImportedFromRecert1: Boolean = false,
    var isProviderTaught: Boolean = false,
    var lastModifiedBy: Int = 0,
    var lastModifiedDate: String = EMPTY,
    var locality: String = EMPTY,
    var localityFeatureId: Int = 0,
    var modelId: Int = 0,
    var postalCode: String = EMPTY,
    var source: String = EMPTY,
    var sponsor: String = EMPTY,
    var stateCode: String = EMPTY
) : Parcelable {
    // Each value comes from course.details when it is present, then from the profile address
    // (state, country, city only), then from a fixed fallback. Some fallbacks differ from the
    // primary defaults: approvedById becomes 2, and isProviderTaught becomes true instead of
    // false. dateCompleted falls back to the current time as text. Fields not passed here, such as
    // assignments, eventTypeId, createdBy and createdDate, take the primary defaults at call time.
    constructor(course: TranscriptCourse) : this(
        administrativeArea = course.details?.state ?: UserSession.profile.address?.state?.name ?: EMPTY,
        agencyId = EMPTY,
        approvedBy = course.details?.approvedBy ?: EMPTY,
        approvedById = course.details?.approvedById ?: 2,
        attendees = emptyList(),
        country = course.details?.country ?: UserSession.profile.address?.country?.name ?: EMPTY,
        countryCode = EMPTY,
        courseCatalogId = EMPTY,
        courseHours = 0,
        courseMinutes = 0,
        eventName = course.name ?: EMPTY,
        courseName = course.name ?: EMPTY,
        dateCompleted = course.dateCompleted ?: Calendar.getInstance().asString(),
        description = course.details?.description ?: EMPTY,
        hadLiveInstructor = course.details?.hadLiveInstructor ?: true,
        hasAttendees = false,
        hours = course.details?.hours ?: 0.0,
        id = course.id,
        instructor = course.details?.instructor ?: EMPTY,
        isAutoAssigned = false,
        isImportedFromRecert1 = false,
        isProviderTaught = course.details?.isProviderTaught ?: true,
        lastModifiedBy = 0,
        lastModifiedDate = EMPTY,
        locality = course.details?.city ?: UserSession.profile.address?.city ?: EMPTY,
        localityFeatureId = 0,
        modelId = 0,
        postalCode = EMPTY,
        source = EMPTY,
        sponsor = course.details?.sponsor ?: EMPTY,
        stateCode = EMPTY
    )

    // Reads back exactly what writeToParcel wrote, in the same order. Adding, removing or
    // reordering a field on one side without the other shifts every later read.
    companion object CREATOR : Parcelable.Creator<AgencyCourse> {
        override fun createFromParcel(parcel: Parcel): AgencyCourse {
            // The !! throws if a null string was written. writeToParcel only writes the non-null
            // String fields, so this holds for parcels produced by this class.
            val administrativeArea = parcel.readString()!!
            // A size prefix says how many elements follow. A count of 0 yields an empty list, and
            // each element consumes its own bytes through its creator before the next read.
            val agencyCourseAssignment_Length = parcel.readInt()
            val agencyCourseAssignment = mutableListOf<AgencyCourseAssignment>()
                .apply {
                    for (i: Int in 0 until agencyCourseAssignment_Length) {
                        // Gets the creator for AgencyCourseAssignment through kotlinx.parcelize,
                        // while the other two lists call their CREATOR companions directly.
                        this.add(parcelableCreator<AgencyCourseAssignment>().createFromParcel(parcel))
                    }
                }
            val agencyId = parcel.readString()!!
            val approvedBy = parcel.readString()!!
            val approvedById = parcel.readInt()
            val assignments_Length = parcel.readInt()
            val assignments = mutableListOf<TOAssignment>()
                .apply {
                    for (i: Int in 0 until assignments_Length) {
                        this.add(TOAssignment.CREATOR.createFromParcel(parcel))
                    }
                }
            val attendees_Length = parcel.readInt()
            val attendees = mutableListOf<Attendee>()
                .apply {
                    for (i: Int in 0 until attendees_Length) {
                        this.add(Attendee.CREATOR.createFromParcel(parcel))
                    }
                }
            val certificationCourseId = parcel.readInt()
            val country = parcel.readString()!!
            val countryCode = parcel.readString()!!
            val courseCatalogId = parcel.readString()!!
            val courseHours = parcel.readInt()
            val courseMinutes = parcel.readInt()
            val eventName = parcel.readString()!!
            val courseName = parcel.readString()!!
            val eventTypeId = parcel.readInt()
            val createdBy = parcel.readInt()
            val createdDate = parcel.readString()!!
            val dateCompleted = parcel.readString()!!
            val description = parcel.readString()!!
            // Booleans travel as ints, and any nonzero value reads back as true, matching the 1/0
            // written by writeToParcel.
            val hadLiveInstructor = parcel.readInt() != 0
            val hasAttendees = parcel.readInt() != 0
            val hours = parcel.readDouble()
            val id = parcel.readInt()
            val instructor = parcel.readString()!!
            val isAutoAssigned = parcel.readInt() != 0
            val isImportedFromRecert1 = parcel.readInt() != 0
            val isProviderTaught = parcel.readInt() != 0
            val lastModifiedBy = parcel.readInt()
            val lastModifiedDate = parcel.readString()!!
            val locality = parcel.readString()!!
            val localityFeatureId = parcel.readInt()
            val modelId = parcel.readInt()
            val postalCode = parcel.readString()!!
            val source = parcel.readString()!!
            val sponsor = parcel.readString()!!
            val stateCode = parcel.readString()!!
            // Arguments are positional, so their order must match the primary constructor's
            // parameter order, not just the parcel order.
            return AgencyCourse(
                administrativeArea,
                agencyCourseAssignment,
                agencyId,
                approvedBy,
                approvedById,
                assignments,
                attendees,
                certificationCourseId,
                country,
                countryCode,
                courseCatalogId,
                courseHours,
                courseMinutes,
                eventName,
                courseName,
                eventTypeId,
                createdBy,
                createdDate,
                dateCompleted,
                description,
                hadLiveInstructor,
                hasAttendees,
                hours,
                id,
                instructor,
                isAutoAssigned,
                isImportedFromRecert1,
                isProviderTaught,
                lastModifiedBy,
                lastModifiedDate,
                locality,
                localityFeatureId,
                modelId,
                postalCode,
                source,
                sponsor,
                stateCode
            )
        }

        // Required by Parcelable.Creator for typed arrays; the slots start null.
        override fun newArray(size: Int): Array<AgencyCourse?> {
            return arrayOfNulls(size)
        }
    }

    // An auto-assigned course returns early from inside the when. Otherwise the method sums
    // assignedHours over assignments whose levelId equals level.id and compares the sum with
    // hours. Example with hours = 8.0: sums of 3 and 5 give 8 and "Fully Assigned", 3 alone gives
    // "Partially Assigned", 10 gives "Over Assigned", and no matching assignments give 0 and
    // "Unassigned".
    fun getAssignmentStatus(level: RegLevel): String {
        val totalAssigned = when {
            isAutoAssigned -> return "Auto-Assigned"
            else -> assignments.filter { a -> a.levelId == level.id }.sumOf { a -> a.assignedHours }
        }
        return when {
            // A total of zero is checked first, so a course with hours = 0 and nothing assigned
            // reports "Unassigned", not "Fully Assigned".
            totalAssigned > 0 -> {
                when {
                    totalAssigned == hours -> "Fully Assigned"   // fully assigned
                    totalAssigned > hours -> "Over Assigned"     // over assigned
                    else -> "Partially Assigned"
                }
            }
            else -> "Unassigned"
        }
    }

    // Computed on each access from eventTypeId, whose default is CERTIFICATE.id. It is used by
    // isEditable and copied into toCourse.
    val courseType: CourseTypeEnum
        get() = CourseTypeEnum.getByID(eventTypeId)

    // Filters by a raw level id, unlike getAssignmentStatus, which takes a RegLevel. The result is
    // a new list, so callers may keep it while assignments is replaced.
    fun getAssignmentsByLevel(levelId: Int) = assignments.filter { a -> a.levelId == levelId }.toList()

    // Looks up the agency name in the training officer's affiliations by matching agencyId. If
    // nothing matches, for example with the empty default agencyId, it returns the "-- Select --"
    // placeholder. toCourse stores that placeholder as the agency name.
    fun agency(): String = TrainingOfficerService.affiliations.firstOrNull {
        a: Affiliation -> a.agency.agencyId == this@AgencyCourse.agencyId
    }?.agency?.name ?: "-- Select --"

    // Any attendee makes the course read-only, and so do auto-assignment and the REFRESHER type.
    // Only a course with no attendees that is manual and not a refresher is editable.
    val isEditable: Boolean
        get() = when {
            attendees.isNotEmpty() -> false
            else -> when {
                isAutoAssigned || courseType == CourseTypeEnum.REFRESHER -> false
                else -> true
            }
        }

    // Can be true while the attendees list is empty, because the hasAttendees flag is checked on
    // its own. isEditable looks only at the list, so a course can be both locked and editable.
    val isLocked: Boolean
        get() = hasAttendees || attendees.any { a: Attendee -> a.isEventLocked }

    // toInt truncates toward zero, so 7.9 hours gives 7.
    val hoursOnly: Int
        get() = hours.toInt()

    // The numeric localityFeatureId and the administrativeArea text go to the course's fields of
    // the same names. isAgencyCourse is always true.
    fun toCourse(): Course = Course(
            id = id,
            isAgencyCourse = true,
            agencyId = agencyId,
            agencyName = agency(),
            approvedBy = approvedBy,
            approvedById = approvedById,
            name = courseName,
            completedDate = dateCompleted.toIsoDate(),
            hours = hours,
            source = source,
            description = description,
            type = this@AgencyCourse.courseType,
            isProviderTaught = CourseYesNoEnum.Companion.fromValue(isProviderTaught),
            hadLiveInstructor = CourseYesNoEnum.Companion.fromValue(hadLiveInstructor),
            postalCode = postalCode,
            countryCode = countryCode,
            stateCode = stateCode,
            localityFeatureId = localityFeatureId.toDouble(),
            country = country,
            administrativeArea = administrativeArea,
            locality = locality,
            sponsor = sponsor,
            createdBy = createdBy.toDouble(),
            createdDate = createdDate.toIsoDate(),
            lastModifiedBy = lastModifiedBy.toDouble(),
            lastModifiedDate = lastModifiedDate.toIsoDate(),
            certificationCourseId = certificationCourseId,
            isLocked = isLocked,
            instructor = instructor,
            courseCatalogId = courseCatalogId,
            modelId = modelId
        )

    // Zero means no special objects, such as file descriptors, are in the parcel.
    override fun describeContents(): Int = 0

    // Writes every field in primary-constructor order, which createFromParcel reads back one for
    // one. Lists are written as their size followed by each element's own writeToParcel, and
    // booleans are written as 1 or 0.
    @Suppress("ComplexMethod", "CyclomaticComplexMethod", "LongMethod")
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(administrativeArea)
        // This size prefix tells createFromParcel how many elements to read before the next scalar
        // field.
        writeInt(agencyCourseAssignment.size)
        agencyCourseAssignment.forEach { a: AgencyCourseAssignment -> a.writeToParcel(parcel, flags) }
        writeString(agencyId)
        writeString(approvedBy)
        writeInt(approvedById)
        writeInt(assignments.size)
        assignments.forEach { a: TOAssignment -> a.writeToParcel(parcel, flags) }
        writeInt(attendees.size)
        attendees.forEach { a: Attendee -> a.writeToParcel(parcel, flags) }
        writeInt(certificationCourseId)
        writeString(country)
        writeString(countryCode)
        writeString(courseCatalogId)
        writeInt(courseHours)
        writeInt(courseMinutes)
        writeString(eventName)
        writeString(courseName)
        writeInt(eventTypeId)
        writeInt(createdBy)
        writeString(createdDate)
        writeString(dateCompleted)
        writeString(description)
        writeInt(if (hadLiveInstructor) 1 else 0)
        writeInt(if (hasAttendees) 1 else 0)
        // hours is the only Double and must be read with readDouble at the same position. Reading
        // it as an int would misalign every field after it.
        writeDouble(hours)
        writeInt(id)
        writeString(instructor)
        writeInt(if (isAutoAssigned) 1 else 0)
        writeInt(if (isImportedFromRecert1) 1 else 0)
        writeInt(if (isProviderTaught) 1 else 0)
        writeInt(lastModifiedBy)
        writeString(lastModifiedDate)
        writeString(locality)
        writeInt(localityFeatureId)
        writeInt(modelId)
        writeString(postalCode)
        writeString(source)
        writeString(sponsor)
        writeString(stateCode)
    }
}
