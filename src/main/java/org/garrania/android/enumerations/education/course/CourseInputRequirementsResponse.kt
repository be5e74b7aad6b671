/*
 * Holds course-entry limits as they arrive, with dates still as strings. convert turns them into a
 * CourseInputRequirements by copying the five length limits unchanged and parsing the three dates
 * through the imported extensions.
 */
package org.garrania.android.enumerations.education.course

import org.garrania.android.utility.extensionfunctions.toIsoDate
import org.garrania.android.utility.extensionfunctions.toIsoDateNoTime

/**
 * Every field has a default, so a payload that leaves a field out still builds. A missing length
 * becomes 0, and missing completion bounds share one default instant, so the minimum and maximum
 * dates coincide.
 */
data class CourseInputRequirementsResponse(var nameMaxLength: Int = 0,
                                           var approvedByMaxLength: Int = 0,
                                           var instructorMaxLength: Int = 0,
                                           var descriptionMaxLength: Int = 0,
                                           var sponsorMaxLength: Int = 0,
                                           var completionDateMinDate: String = "1900-01-01T05:00:00Z",
                                           var completionDateMaxDate: String = "1900-01-01T05:00:00Z",
                                           var recertPolicyChangeDate: String = "") {

    /**
     * Reads the current var values, so set every field before calling it. The two completion
     * bounds keep their time part through toIsoDate, while the recertification change date goes
     * through toIsoDateNoTime.
     */
    fun convert(): CourseInputRequirements {
        return CourseInputRequirements(
                nameMaxLength = nameMaxLength,
                approvedByMaxLength = approvedByMaxLength,
                instructorMaxLength = instructorMaxLength,
                descriptionMaxLength = descriptionMaxLength,
                sponsorMaxLength = sponsorMaxLength,
                completionDateMinDate = completionDateMinDate.toIsoDate(),
                completionDateMaxDate = completionDateMaxDate.toIsoDate(),
                recertPolicyChangeDate = recertPolicyChangeDate.toIsoDateNoTime()
        )
    }
}
