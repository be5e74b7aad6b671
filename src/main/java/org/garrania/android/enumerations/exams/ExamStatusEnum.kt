/*
 * Integer-coded exam statuses, 0 to 3; find throws NoSuchElementException on an id it does not
 * match.
 */
package org.garrania.android.enumerations.exams

enum class ExamStatusEnum(var id: Int) {
    ALL(0),
    APPROVED(1),
    DECLINED(2),
    PENDING(3)
    ;

    companion object {
        fun find(id: Int) = values().first { it.id == id }
    }

}
