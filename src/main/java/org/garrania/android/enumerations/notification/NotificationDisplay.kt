/*
 * Integer-coded notification display modes, with UNAVAILABLE (-1) as the fallback for unmatched
 * ids.
 */
package org.garrania.android.enumerations.notification

enum class NotificationDisplay(var id: Int) {
    UNAVAILABLE(-1),
    ALWAYS(0),
    ONCE_PER_SESSION(1),
    UNTIL_DISMISSED(2),
    ONCE_PER_DEVICE(3)
    ;

    companion object {
        /**
         * Returns the first constant whose id matches. Unknown ids return UNAVAILABLE instead of
         * throwing, so get(-1) and get(9) both give UNAVAILABLE.
         */
        fun get(id: Int): NotificationDisplay {
            NotificationDisplay.values().forEach {
                if (it.id == id) {
                    return it
                }
            }

            return UNAVAILABLE
        }
    }
}
