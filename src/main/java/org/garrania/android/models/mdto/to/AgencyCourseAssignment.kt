/*
 * Carries one parcelable record linking an agency course to a subtopic with its assigned hours,
 * plus course name, level and creation and modification audit fields.
 */
package org.garrania.android.models.mdto.to

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AgencyCourseAssignment(
	var id: Int,
	var agencyCourseId: Int,
	var assignedHours: Double,
	var subTopicId: Int,
	var subTopicLabel: String,
	var createdBy: Int,
	var createdDate: String,

	var courseName: String,
	var levelId: Int,

	var hadLiveInstructor: Boolean,
	var lastModifiedBy: Int,
	var lastModifiedDate: String

) : Parcelable
