/*
 * Names two filter kinds, year and level, without numeric ids or a lookup.
 */
package org.garrania.android.enumerations.filter

enum class FilterTypeEnum {
    YEAR,
    LEVEL
}
