/*
 * One review row: a title, a nullable value, required and editable flags, and the CourseStepEnum
 * step it belongs to.
 */
package org.garrania.android.models.education.course

import org.garrania.android.enumerations.education.course.CourseStepEnum

data class CourseReviewItemModel(
    var title: String,
    var value: String?,
    var isRequired: Boolean,
    var isEditable: Boolean,
    var stepInProcess: CourseStepEnum
) {
}
