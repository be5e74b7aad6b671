/*
 * Declares three survey navigation directions with no id or other properties.
 */
package org.garrania.android.enumerations.recertification

enum class NavigationSurveyType {
    FIRST,
    NEXT,
    PREVIOUS
}
