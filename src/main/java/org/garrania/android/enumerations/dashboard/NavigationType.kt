/*
 * Ten navigation destinations as plain constants, with no ids or titles attached.
 */
package org.garrania.android.enumerations.dashboard

enum class NavigationType {
    CANDIDATE,
    MY_CERTIFICATION,
    TRAINING_OFFICER,
    MEDICAL_DIRECTOR,
    PROGRAM_DIRECTOR,
    STATE_OFFICER,
    EXAM_COORDINATOR,
    SHOP,
    CART,
    ORDERS
}
