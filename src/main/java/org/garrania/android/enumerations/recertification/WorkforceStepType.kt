/*
 * Names three workforce steps as plain constants without ids or properties.
 */
package org.garrania.android.enumerations.recertification

/**
 * The WorkforceStepType enum.
 */
enum class WorkforceStepType {
    WORKFORCE_PROFILE,
    WORKFORCE_PROFESSIONAL,
    WORKFORCE_SURVEY;
}
