package org.garrania.android.enumerations.datasync

/**
 * The kind of application a payment incident belongs to, matched by the server's
 * applicationTypeId.
 */
enum class ApplicationType(val id: Int) {
    INITIAL(1);

    companion object {
        /**
         * Gives null for an id that no type carries.
         */
        fun find(id: Int): ApplicationType? = values().firstOrNull { it.id == id }
    }
}
