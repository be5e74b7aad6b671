package org.garrania.android.enumerations.public_

/**
 * Enumerates the possible types a filter can have.
 *
 * @property id {Int} - The value/id of the type.
 * @property description {String} - The description for the specified type.
 */
enum class FilterType(val id: Int, val description: String) {
    Unknown(-1, "Filter"),
    Expiration(0, "Expiration Date"),
    Level(1, "Level");

    companion object {
        /**
         * Any id other than 0 or 1 falls back to Unknown (-1), so fromId never throws.
         */
        fun fromId(id: Int): FilterType {
            for (type in values())
                if (type.id == id)
                    return type
            return Unknown
        }
    }
}
