/*
 * Immutable course entry; every field has a default, so no arguments are needed.
 */
package org.garrania.android.models.responsemodels

data class EducationCourseModel(val id:Int = 0, val label:String = "", val sortOrder:Int = 0  )
