package org.garrania.android.models.provider.education.components

/**
 * ComponentProgress object.
 */
data class ComponentProgress(

  /**
   * Represent the model label
   */
  var modelLabel: String = "",

  /**
   * Represent the level label
   */
  var levelLabel: String = "",

  /**
   * Represent the component name
   */
  var componentLabel: String = "",

  /**
   *  Represent the number hours required to complete the component
   */
  var componentRequiredHours: Double = 0.0,

  /**
   * Represent the current hours logged for the component
   */
  var sumAssignedHours: Double = 0.0,

  /**
   * Represent the component ID
   */
  var componentId: Int = 0
)
