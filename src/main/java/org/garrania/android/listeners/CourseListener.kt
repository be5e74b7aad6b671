package org.garrania.android.listeners

/**
 * Bidirectional interaction with a dialog
 * to add/remove a course.
 */
interface CourseListener {

    /**
     * Indicates the course has been added
     * to the profile.
     */
    fun onCourseAdded()

    /**
     * Indicates the course has been deleted
     * from the profile.
     */
    fun onCourseDeleted()
}
