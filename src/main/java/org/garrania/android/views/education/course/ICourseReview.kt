/*
 * Pairs a View that navigates to a given CourseReviewItemModel with a Presenter contract that
 * declares no members.
 */
package org.garrania.android.views.education.course

import org.garrania.android.models.education.course.CourseReviewItemModel

interface ICourseReview {
    interface View {
        fun navigate(item: CourseReviewItemModel)
    }

    interface Presenter {
    }
}
