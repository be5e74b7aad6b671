/*
 * Holds one education component read from an API response (JSON "label" fills name), parcelable
 * for Android, and totals its assigned hours.
 */
package org.garrania.android.models.provider.education.components

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Component API response object.
 */
@Parcelize
data class Component(
  var id: Int = -1,

  var modelId: Int = -1,

  var levelId: Int = -1,

  var isEditable: Boolean = true,

  var hoursRequired: Double = -1.0,

  @SerializedName("label")
  var name: String = "",

  var sortOrder: Int = -1,

  var maxDistributiveEducationHours: Double = -1.0,

  var topic: ArrayList<Topic>

) : Parcelable {
  /**
   * Adds up assignedHours across every subtopic of every topic; a null assignment counts as 0.0,
   * so hours of 2.5, null and 1.0 give 3.5.
   */
  fun totalAssignedHrs(): Double {
    var assignedHrs = 0.0

    topic.forEach { topic ->
      topic.subTopic.forEach { subTopic ->
        assignedHrs += subTopic.assignment?.assignedHours ?: 0.0
      }
    }

    return assignedHrs
  }
}
