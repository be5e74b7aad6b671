/*
 * Maps course types to numeric ids and display descriptions, and each type reports its selectable
 * entries. Lookups by id or description fall back to NONE when nothing matches. The companion also
 * builds lists of descriptions for a fixed subset of types.
 */
package org.garrania.android.enumerations.education.course

import java.util.NoSuchElementException
import org.garrania.android.directories.educationapi.CourseDirectory
import org.garrania.android.models.directory.LabelModel

enum class CourseTypeEnum(var id: Int, val description: String) {
    NONE(0, "Unknown") {
        override fun selectableValues(): List<LabelModel> {
            return listOf()
        }
    },
    CONTINUING(1, "Continuing Education Course"){
        override fun selectableValues(): List<LabelModel> {
            return listOf()
        }
    },
    REFRESHER(2, "Refresher Course/National Component (NCCR)"){
        override fun selectableValues(): List<LabelModel> {
            return CourseDirectory.refresherCourses
        }
    },
    NCCR(3, "National Component (NCCR)"){
        override fun selectableValues(): List<LabelModel> {
            return listOf()
        }
    },
    CERTIFICATE(4, "Standardized Course"){
        override fun selectableValues(): List<LabelModel> {
            return CourseDirectory.certificateCourses
        }
    },
    COLLEGE(5, "College Course"){
        override fun selectableValues(): List<LabelModel> {
            return listOf()
        }
    },
    MANUALLY_ASSIGNED_CERTIFICATION_COURSE(6, "Certification Course"){
        override fun selectableValues(): List<LabelModel> {
            return listOf()
        }
    },
    STATE_EDUCATION_TRACKING_COURSE(7, "State Education Tracking Course"){
        override fun selectableValues(): List<LabelModel> {
            return listOf()
        }
    },
    INITIAL_EDUCATION_PROGRAM(8, "Initial EMS Education Program"){
        override fun selectableValues(): List<LabelModel> {
            return CourseDirectory.initialPrograms
        }
    };

    companion object {
        /**
         * Returns the first constant whose id matches. An unknown id, such as 99, gives NONE
         * rather than an exception.
         */
        fun getByID(id: Int): CourseTypeEnum {
            return try { values().first { it.id == id }} catch (e: NoSuchElementException) { NONE }
        }

        /**
         * Matches the description exactly, including case. Any other text gives NONE.
         */
        fun getByDescription(desc: String): CourseTypeEnum {
            return try { values().first { it.description == desc }} catch (e: NoSuchElementException) { NONE }
        }

        /**
         * Keeps ids 1, 2, 4, 5 and 8 in declaration order, leaving out NONE, NCCR and types 6 and
         * 7.
         */
        fun getCourses(): List<String> {
            return values().filter { it.id == 1 || it.id == 2 || it.id == 4 || it.id == 5 || it.id == 8 }.map { it.description }
        }

        /**
         * Applies the same id filter as getCourses, so both return identical lists.
         */
        fun getToCourses(): List<String> {
            return values().filter { it.id == 1 || it.id == 2 || it.id == 4 || it.id == 5|| it.id == 8 }.map { it.description }
        }
    }

    /**
     * Only REFRESHER, CERTIFICATE and INITIAL_EDUCATION_PROGRAM return CourseDirectory lists;
     * every other type returns an empty list.
     */
    abstract fun selectableValues(): List<LabelModel>
}
