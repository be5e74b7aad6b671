/*
 * Names three fragment kinds as bare constants, with no id or other data attached.
 */
package org.garrania.android.enumerations.ui

enum class FragmentType {
    Menu,
    List,
    ListReplaced
}
