/*
 * Course holds one editable education record with its attachments, location, approval and agency
 * data. It keeps attachment edits in two pending lists beside the loaded attachments, and
 * allAttachments merges them into one view. isValid and errors apply the same required-field
 * rules, but description and sponsor are waived when isPriorToRecertPolicyChange finds a date
 * before CourseDirectory.requirements.recertPolicyChangeDate. Call isValid before either encode
 * method: both force-unwrap the required fields and throw on a missing one.
 */
package org.garrania.android.models.education.course

import java.util.Date
import org.garrania.android.directories.educationapi.CourseDirectory
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.enumerations.education.course.CourseYesNoEnum
import org.garrania.android.extensions.toIsoDate
import org.garrania.android.extensions.toShortDate
import org.garrania.android.models.education.agency.Attendee
import org.garrania.android.models.mdto.to.AgencyCourseAssignment

/**
 * Because this is a data class, equals, hashCode, copy and toString use only the constructor
 * properties, so the pending attachment lists declared in the body are not compared or copied.
 */
data class Course(
    var id : Int = 0,

    var isAgencyCourse : Boolean = false,
    var agencyId : String? = null,
    var agencyName : String? = null,
    var approvedBy : String? = null,
    var approvedById : Int? = null,
    var name : String? = null,
    var completedDate : Date? = null,
    var hours : Double? = null,
    var source: String? = null,
    var description : String? = null,
    var type : CourseTypeEnum? = null,
    var isProviderTaught : CourseYesNoEnum = CourseYesNoEnum.NOT_SELECTED,
    var hadLiveInstructor : CourseYesNoEnum = CourseYesNoEnum.NOT_SELECTED,
    var postalCode : String? = null,
    var countryCode : String? = null,
    var stateCode : String? = null,
    var localityFeatureId : Double? = null,
    var country : String? = null,
    var administrativeArea : String? = null,
    var locality : String? = null,
    var sponsor : String? = null,

    var createdBy : Double? = null,
    var createdDate : Date? = null,
    var lastModifiedBy : Double? = null,
    var lastModifiedDate : Date? = null,

    var certificationCourseId : Int? = null,
    var userId : Double? = null,
    var courseReferenceId: String? = null,
    var isLocked : Boolean = false,

    var capceId : String? = null,
    var setsCourseId : Int? = null,
    var instructor: String? = null,
    var attachments : List<CourseAttachment> = emptyList(),
    var assignments : List<AgencyCourseAssignment> = emptyList(),
    var attendees: List<Attendee> = emptyList(),
    var modelId: Int = 0,
    var courseCatalogId: String? = null
) {
    // Holds attachments added during editing but not yet part of attachments; attachmentsRemoved
    // holds the ids of attachments to drop.
    var attachmentsAdded : MutableList<CourseAttachment> = ArrayList<CourseAttachment>()
    var attachmentsRemoved : MutableList<Int> = ArrayList<Int>()

    // Either check alone is enough, so a course created after the cutoff but completed before it
    // still counts as prior. A null date is replaced by today in each check.
    fun isPriorToRecertPolicyChange(): Boolean {
        val isCreatedBeforePolicyChange = checkCreatedDatePriorToPolicyChange()
        val isCompletedBeforePolicyChange = checkCompletedDatePriorToPolicyChange()
        return isCreatedBeforePolicyChange || isCompletedBeforePolicyChange
    }

    // The comparison is strict, so a created date whose short form equals the cutoff does not
    // count as prior.
    private fun checkCreatedDatePriorToPolicyChange(): Boolean {
        val createdDate = this.createdDate
        if (createdDate == null) {
            // If the created date is null, fallback to today's date
            return Date().toShortDate() < CourseDirectory.requirements.recertPolicyChangeDate
        } else {
            // Compare the created date with the recertPolicyChange date
            return createdDate.toShortDate() < CourseDirectory.requirements.recertPolicyChangeDate
        }
    }

    // Same rule as the created-date check, applied to completedDate.
    private fun checkCompletedDatePriorToPolicyChange(): Boolean {
        val completedDate = this.completedDate
        if (completedDate == null) {
            // If the completed date is null, fallback to today's date
            return Date().toShortDate() < CourseDirectory.requirements.recertPolicyChangeDate
        } else {
            // Compare the completed date with the recertPolicyChange date
            return completedDate.toShortDate() < CourseDirectory.requirements.recertPolicyChangeDate
        }
    }

    // Reports true whenever either pending list has entries, even if an added attachment was later
    // removed again.
    fun attachmentsModified() : Boolean {
        return attachmentsAdded.isNotEmpty() || attachmentsRemoved.isNotEmpty()
    }

    // Removal is applied after the merge, so an id in attachmentsRemoved hides both a loaded
    // attachment and a newly added one with that id.
    fun allAttachments() : List<CourseAttachment> {
        val attachmentsList = attachments.toMutableList()
        attachmentsList.addAll(attachmentsAdded)
        return attachmentsList.filter { !attachmentsRemoved.contains(it.id) }
    }

    // Returns a label and a display string; for example, locality "Austin" and administrativeArea
    // "TX" give ("City, State", "Austin, TX"), and no location data at all gives ("Location", "").
    fun address() : Pair<String, String> {
        var loc = ""
        var label = "Country"

        if (!administrativeArea.isNullOrBlank()) {
            loc += administrativeArea
            label = "State"
        }

        // Locality is placed in front of whatever administrative area was already added.
        if (!locality.isNullOrBlank()) {
            loc = "$locality, $loc"
            label = "City, $label"
        }

        // Country is used only when neither locality nor administrative area produced text. For
        // example, "UNITED STATES" becomes "United states", because only the first character is
        // upper-cased after lowercasing.
        if (loc.isEmpty() && !country.isNullOrBlank()) {
            loc += country!!.lowercase().replaceFirstChar { char -> char.uppercase() }
        }

        if (loc.isEmpty()) {
            label = "Location"
        }

        return Pair(label, loc)
    }

    //VALIDATION
    fun isValid() :  Boolean {
        // Hours must be present and above zero, and approval needs both a name and an id. Agency
        // courses need an agencyId, while non-agency courses need isProviderTaught chosen instead.
        val priorToRecertPolicyChange: Boolean = isPriorToRecertPolicyChange()

        return !name.isNullOrBlank()
                && type != null
                && completedDate != null
                && ((!description.isNullOrBlank()) || priorToRecertPolicyChange)
                && hours != null && hours!! > 0
                && hadLiveInstructor != CourseYesNoEnum.NOT_SELECTED
                && ((!sponsor.isNullOrBlank()) || priorToRecertPolicyChange)
                && !approvedBy.isNullOrBlank()
                && approvedById != null
                && ((!isAgencyCourse || !agencyId.isNullOrEmpty())
                && (isAgencyCourse || isProviderTaught != CourseYesNoEnum.NOT_SELECTED))
    }

    // Builds a bullet for each failing rule and appends it to a fixed header, so a valid course
    // still returns the header alone.
    fun errors() : String {
        val priorToPolicyChange: Boolean = isPriorToRecertPolicyChange()
        var baseMessage = "Please revisit the following: "
        if (name.isNullOrBlank()) {
            baseMessage += "\n    • COURSE NAME"
        }
        if (type == null) {
            baseMessage += "\n    • COURSE TYPE"
        }

        if (completedDate == null) {
            baseMessage += "\n    • COMPLETION DATE"
        }
        if (description.isNullOrBlank() && !priorToPolicyChange) {
            baseMessage += "\n    • TOPIC/DESCRIPTION"
        }
        // The wording of the hours bullet depends on the course type, so COLLEGE courses ask for
        // college credit.
        if (hours == null || hours == 0.0) {
            if (type === CourseTypeEnum.COLLEGE) {
                baseMessage += "\n    • COLLEGE CREDIT RECEIVED"
            } else {
                baseMessage += "\n    • CONTINUING EDUCATION CREDITS"
            }
        }
        if (hadLiveInstructor == CourseYesNoEnum.NOT_SELECTED) {
            baseMessage += "\n    • LIVE INSTRUCTOR"
        }
        if (sponsor.isNullOrBlank() && !priorToPolicyChange) {
            baseMessage += "\n    • SPONSOR/CERTIFICATE ISSUER"
        }
        // One bullet covers both the approver name and the approver id.
        if (approvedBy.isNullOrBlank() || approvedById == null) {
            baseMessage += "\n    • APPROVED BY"
        }
        // Only the branch that applies to this course adds a bullet: AGENCY for agency courses,
        // SELF-TAUGHT otherwise.
        if ((isAgencyCourse && agencyId.isNullOrEmpty()) || (!isAgencyCourse && isProviderTaught == CourseYesNoEnum.NOT_SELECTED)) {
            baseMessage += if (isAgencyCourse) {
                "\n    • AGENCY"
            } else {
                "\n    • SELF-TAUGHT"
            }
        }
        return baseMessage
    }

    // A null stateCode, administrativeArea or locality is sent as an empty string, and a null
    // localityFeatureId is sent as 0.0.
    fun encodeProviderCourse() : EncodableProviderCourse {
        val course = EncodableProviderCourse(
            id = id,
            eventName = name!!,
            approvedBy = approvedBy!!,
            approvedById = approvedById!!,
            dateCompleted = completedDate!!.toIsoDate(),
            hours = hours!!,
            description = description,
            eventTypeId = type!!.id,
            hadLiveInstructor = hadLiveInstructor.value,
            countryCode = countryCode,
            stateCode = stateCode ?: "",
            localityFeatureId = localityFeatureId ?: 0.0,
            country = country,
            administrativeArea = administrativeArea ?: "",
            locality = locality ?: "",
            sponsor = sponsor,
            instructor = instructor,
            isProviderTaught = isProviderTaught.value
        )
        // first throws NoSuchElementException when no certificate course label equals name, so
        // certificate names must match an entry in CourseDirectory.certificateCourses exactly.
        if (type == CourseTypeEnum.CERTIFICATE) {
            val m = CourseDirectory.certificateCourses.first {
                it.label == name
            }
            course.certificationCourseId = m.id
        }
        return course
    }

    // Unlike the provider form, this form also force-unwraps countryCode and country, which
    // isValid does not check. A null agencyId is sent as an empty string.
    fun encodeAgencyCourse() : EncodableAgencyCourse {
        val course = EncodableAgencyCourse(
            id = id,
            courseName = name!!,
            approvedBy = approvedBy!!,
            approvedById = approvedById!!,
            dateCompleted = completedDate!!.toIsoDate(),
            hours = hours!!,
            description = description,
            eventTypeId = type!!.id,
            hadLiveInstructor = hadLiveInstructor.value,
            countryCode = countryCode!!,
            stateCode = stateCode ?: "",
            localityFeatureId = localityFeatureId ?: 0.0,
            country = country!!,
            administrativeArea = administrativeArea ?: "",
            locality = locality ?: "",
            instructor = instructor,
            sponsor = sponsor,
            agencyId = agencyId ?: "",
            modelId = modelId
        )
        if (type == CourseTypeEnum.CERTIFICATE) {
            val m = CourseDirectory.certificateCourses.first {
                it.label == name
            }
            course.certificationCourseId = m.id
        }
        return course
    }

}
