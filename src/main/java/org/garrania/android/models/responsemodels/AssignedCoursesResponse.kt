/*
 * Response wrapping the list of assignments returned as assigned courses.
 */
package org.garrania.android.models.responsemodels

import org.garrania.android.models.provider.education.components.AvailableAssignment

data class AssignedCoursesResponse(val courses:ArrayList<AvailableAssignment>)
