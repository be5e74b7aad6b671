/*
 * Integer-coded screens a notification can point to, with NONE (-1) as the fallback for unmatched
 * ids.
 */
package org.garrania.android.enumerations.notification

enum class NotificationScreen(var id: Int) {
    NONE(-1),
    CANDIDATE_DASHBOARD(0),
    MY_CERTIFICATION_DASHBOARD(1),
    TRAINING_OFFICER_DASHBOARD(2),
    MEDICAL_DIRECTOR_DASHBOARD(3),
    STORE_DASHBOARD(4),
    PROGRAM_DIRECTOR_DASHBOARD(5),
    STATE_OFFICER_DASHBOARD(6),
    EXAM_COORDINATOR_DASHBOARD(7),
    /**
     * Ids are not contiguous: dashboards use 0 to 7, while this entry and CART use 200 and 500, so
     * ids 8 to 199 match nothing.
     */
    RECERTIFICATION_APPLICATION_STEPS(200),
    CART(500),
    ;

    companion object {
        /**
         * Scans values() in declaration order and returns NONE when no id matches; for example,
         * get(300) returns NONE.
         */
        fun get(id: Int): NotificationScreen {
            NotificationScreen.values().forEach {
                if (it.id == id) {
                    return it
                }
            }
            return NONE
        }
    }
}
