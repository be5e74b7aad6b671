/*
 * Holds the fields of a request that updates a course, and can build them from a TranscriptCourse
 * so that every property ends up non-null.
 */
package org.garrania.android.models.requestmodels

import org.garrania.android.models.provider.education.TranscriptCourse

/**
 * The default "Manual" for source applies only when callers use this primary constructor and leave
 * source out.
 */
data class UpdateCourse (
    var id: Int,
    var approvedBy: String,
    var approvedById: Int,
    var eventName: String,
    var certificationCourseId: String,
    var dateCompleted: String,
    var hours: String,
	var source: String = "Manual",
    var eventTypeId: Int,
    var isProviderTaught: Boolean,
    var hadLiveInstructor: Boolean,
    var countryCode: String,
    var country: String,
    var stateCode: String,
    var administrativeArea: String,
    var locality: String,
    var localityFeatureId: String,
    var postalCode: String,
    var description: String,
    var sponsor: String,
    var instructor: String,
    var createdBy: String
) {
    /**
     * Copies a transcript entry field by field, renaming name to eventName, state to
     * administrativeArea and city to locality. A null source becomes an empty string rather than
     * "Manual", and when details is null eventTypeId is -1.
     */
    constructor(event: TranscriptCourse) :
    this(event.id,
        event.approvedBy ?: "",
        event.approvedById,
        event.name ?: "",
        event.certificationCourseId ?: "",
        event.dateCompleted ?: "",
        event.hours ?: "",
        event.source ?: "",
        event.details?.eventTypeId ?: -1,
        event.isProviderTaught,
        event.hadLiveInstructor,
        event.countryCode ?: "",
        event.country ?: "",
        event.stateCode ?: "",
        event.state ?: "",
        event.city ?: "",
        event.localityFeatureId ?: "",
        event.postalCode ?: "",
        event.description ?: "",
        event.sponsor ?: "",
        event.instructor ?: "",
        event.createdBy ?: "")
}
