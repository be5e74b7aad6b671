/*
 * Holds one agency course completion as mutable fields covering the course, its approval, hours,
 * location and people involved; Kotlin's data class supplies equals, hashCode and copy, and only
 * ids, postal code, creator and certification course get defaults.
 */
package org.garrania.android.models.education.course

import org.garrania.android.models.UserSession

data class EncodableAgencyCourse (
    var id: Int = 0,
    var courseName: String,
    var approvedBy: String,
    var approvedById: Int,
    var dateCompleted: String,
    var hours : Double,
    var description: String?,
    var eventTypeId: Int,
    var hadLiveInstructor: Boolean,

    var postalCode: String = "",
    var countryCode: String,
    var stateCode: String,
    var localityFeatureId: Double,
    var country: String,
    var administrativeArea: String,
    var locality: String,
    var sponsor: String?,
    var instructor: String?,
    var createdBy: Int = UserSession.identifiers.userId,

    var agencyId: String,

    var modelId: Int = 0,

    var certificationCourseId: Int? = null
)
