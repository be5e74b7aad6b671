/*
 * Holds maximum lengths for the course text fields and date bounds for completion, plus a
 * recertification policy change date.
 */
package org.garrania.android.enumerations.education.course

import java.util.Date

data class CourseInputRequirements (
    var nameMaxLength : Int,
    var approvedByMaxLength : Int,
    var instructorMaxLength : Int,
    var descriptionMaxLength : Int,
    var sponsorMaxLength : Int,
    var completionDateMinDate : Date,
    var completionDateMaxDate : Date,
    var recertPolicyChangeDate : Date
)
