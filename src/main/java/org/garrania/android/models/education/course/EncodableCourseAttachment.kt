/*
 * Carries one attachment's file name, data and content type, each nullable.
 */
package org.garrania.android.models.education.course

data class EncodableCourseAttachment(
        var fileName: String?,
        var fileData: String?,
        var contentType: String?


)
