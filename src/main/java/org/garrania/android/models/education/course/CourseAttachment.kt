/*
 * Course attachment model that can be passed through Android Bundles, with a conversion to an
 * encodable form.
 */
package org.garrania.android.models.education.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CourseAttachment(
    var id: Int,
    var name: String,
    var type: String,
    var data: String? = null,
    var url: String? = null,
    var isAdded: Boolean = false
) : Parcelable {
    /**
     * Keeps only name, data and type, passed in that order; id, url and isAdded are dropped.
     */
    fun encode(): EncodableCourseAttachment {
        return EncodableCourseAttachment(name, data, type)
    }
}
