package org.garrania.android.enumerations.public_

/**
 * NoticeType enum. Public.
 *
 * Enumerates the types of notices.
 *
 * @property id {Int} - The id of the notice type enum.
 */
enum class NoticeType(val id: Int) {
    Unknown(0),
    Maintenance(1),
    Christmas(2),
    NewYears(3),
    FourthOfJuly(4),
    Generic(5),
    MemorialDay(6),
    LaborDay(7),
    ColumbusDay(8),
    Thanksgiving(9),
    PresidentsDay(10),
    ChangePassword(11);

    companion object {
        /**
         * Unmatched ids, such as negatives or anything above 11, return Unknown, so fromId(0) and
         * fromId(99) give the same result.
         */
        fun fromId(id: Int): NoticeType {
            for (type in values())
                if (type.id == id)
                    return type
            return Unknown
        }
    }
}
