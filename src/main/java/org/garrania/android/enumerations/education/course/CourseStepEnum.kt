/*
 * Lists the course-entry steps, each with a numeric id and a display title. Each step implements
 * note, which returns optional guidance text for that step or null when it has none. Only
 * CREDIT_HOURS looks at the isPriorToRecertPolicyChange flag; every other step returns the same
 * result whatever the flag is.
 */
package org.garrania.android.enumerations.education.course

/**
 * Ids run from -1 to 20 in declaration order and no two steps share one. Titles are not unique, so
 * look steps up by id or by constant, never by title.
 */
enum class CourseStepEnum(var id: Int, var title: String) {
    /**
     * CANCEL is the only step with a negative id, so it stands apart from the numbered steps that
     * run from 0 upward.
     */
    CANCEL(-1, "CANCEL") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    REVIEW(0, "Review") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    COURSE_AGENCY(1, "Agency") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    COURSE_RECERTIFICATION_MODEL(2, "Recertification Model") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    /**
     * One of four steps whose note is non-null. The text explains the difference between
     * standardized courses and college courses.
     */
    COURSE_TYPE(3, "Type") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return "Standardized courses are the most common course type and include the popular, nationally recognized 'card courses' (like CPR, ACLS, PALS, etc.). Many of the federal standardized courses including FEMA and ICS courses are also included. Because these courses are taught in accordance with standard lesson plans, completion of a standardized course fulfills specific, pre-defined NCCR requirements. \n\nCollege Courses must be directly related to the knowledge, skill, or abilities in providing clinical patient care in the field of emergency medical services."
        }
    },
    /**
     * COURSE_NAME and COURSE_NAME_INPUT both show the title "Name" and differ only by id, 4 versus
     * 5.
     */
    COURSE_NAME(4, "Name") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    COURSE_NAME_INPUT(5, "Name") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    COMPLETION_DATE(6, "Completion Date") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    DESCRIPTION(7, "Topic/Description") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    DURATION(8, "Continuing Education Credits") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    /**
     * Picks the conversion ratio from the flag. With true, 3 credit hours equal 24 continuing
     * education credits at 8 each; with false, the same 3 hours equal 30 at 10 each.
     */
    CREDIT_HOURS(9, "Credit Hours") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return when (isPriorToRecertPolicyChange) {
                true -> "1 College Credit Hour = 8 Continuing Education Credits"
                false -> "1 College Credit Hour = 10 Continuing Education Credits"
            }
        }
    },
    ATTACHMENT(10, "Attachments") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    PROVIDER_TAUGHT(11, "Did you teach this course?") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    /**
     * Returns the same fixed note whatever the flag is, defining when a live instructor counts as
     * present.
     */
    LIVE_INSTRUCTOR(12, "Was an instructor present at this course?") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return "A live instructor may be physically present in a classroom or live virtual environment where the student, instructor, and materials interact in real time.\nExamples in which a live instructor is not present include, but not limited to, recordings, phone calls, emails, discussion board forums, and self-paced education."
        }
    },
    INSTRUCTOR(13, "Lead Instructor Name") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    /**
     * Returns fixed guidance on what belongs in the sponsor field, unaffected by the flag.
     */
    SPONSOR(14, "Sponsor/Certificate Issuer") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return "This is usually the name of a department, hospital, university, or other training agency."
        }
    },
    APPROVED_BY(15, "Course Approved By") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    STATE_APPROVER(16, "Approving State Office") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    APPROVER(17, "Specify Approver") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    COUNTRY(18, "Course Location · Country") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    STATE(19, "Course Location · State") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    },
    CITY(20, "Course Location · City") {
        override fun note(isPriorToRecertPolicyChange: Boolean): String? {
            return null
        }
    };


    /**
     * Each constant must override this. Return null when a step has no note to show.
     */
    abstract fun note(isPriorToRecertPolicyChange: Boolean): String?
}
