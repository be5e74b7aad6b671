/*
 * Declares a View that shows a list of TranscriptCourse entries or an error message, with a
 * Presenter that declares no members.
 */
package org.garrania.android.views.mdto

import org.garrania.android.models.provider.education.TranscriptCourse

interface IRosterTranscript {
    interface View {
        fun populateCourses(courses: List<TranscriptCourse>)
        fun onError(err: String)
    }

    interface Presenter {
    }
}
