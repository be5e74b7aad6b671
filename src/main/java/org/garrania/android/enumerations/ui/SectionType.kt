/*
 * Names three section kinds as bare constants, with no id or label attached.
 */
package org.garrania.android.enumerations.ui

enum class SectionType {
    Title,
    Header,
    Body
}
