/*
 * Holds one course record with dates, hours and ids kept as strings, deriving the agency and
 * completion date from them each time they are read.
 */
package org.garrania.android.models.mdto.to

import java.util.Calendar

import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.utility.extensionfunctions.toCalendar

data class TrainingOfficerCourse (
    var id: Int  = 0,
    var courseCatalogId: String  = "",
    var courseName: String  = "",
    var dateCompleted: String  = "",
    var hours: String  = "",
    var location: String  = "",
    var assignedLevels: String  = "",
    var agencyId: String  = "",
    var courseTypeId: CourseTypeEnum  = CourseTypeEnum.NONE,
    var isAutoAssigned: Boolean,
    var details: AgencyCourse? = null
){

    /**
     * A getter, not a stored field: each read calls TrainingOfficerService with the current
     * agencyId.
     */
    val agency :Agency
        get() = TrainingOfficerService.agency(agencyId)

    /**
     * Parses dateCompleted afresh on every read.
     */
    val yearCompleted: Int
        get() = dateCompleted.toCalendar()[Calendar.YEAR]


    fun dateCompletedAsDate(): Calendar {
        return dateCompleted.toCalendar()
    }
}
