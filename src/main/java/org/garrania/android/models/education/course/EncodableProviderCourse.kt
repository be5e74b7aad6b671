/*
 * Holds one provider course record as a mutable data class, covering its name, approval,
 * completion, hours, location, sponsor and instructor, with several fields nullable.
 */
package org.garrania.android.models.education.course

import org.garrania.android.models.UserSession

/**
 * The createdBy default is evaluated at each construction that leaves it out, so it takes whatever
 * userId UserSession.identifiers holds at that moment; id falls back to 0, source to "Manual",
 * postalCode to an empty string and certificationCourseId to null.
 */
data class EncodableProviderCourse(
    var id: Int = 0,
    var eventName: String,
    var approvedBy: String,
    var approvedById: Int,
    var dateCompleted: String,
    var hours: Double,
    var description: String?,
    var eventTypeId: Int,
    var hadLiveInstructor: Boolean,
    var postalCode: String = "",
    var countryCode: String?,
    var stateCode: String?,
    var localityFeatureId: Double?,
    var country: String?,
    var administrativeArea: String?,
    var locality: String?,
    var sponsor: String?,
    var instructor: String?,
    var createdBy: Int = UserSession.identifiers.userId,
    var source: String = "Manual",
    var isProviderTaught: Boolean,
    var certificationCourseId: Int? = null
) {}
