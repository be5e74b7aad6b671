/*
 * Maps certification level ids to levels and levels to display text, with None as the result for
 * unmatched ids.
 */
package org.garrania.android.enumerations.user.details

import java.util.NoSuchElementException

enum class CertificationLevel(var id: Int) {
  FirstResponder(1),
  EMT(2),
  I85(3),
  I99(4),
  Paramedic(5),
  NREMR(6),
  NREMT(7),
  NRAEMT(8),
  NRP(9),
  ALL(10),
  None(-1),
  NREMREquiv(101),
  NREMTEquiv(102),
  NRAEMTEquiv(103),
  NRPEquiv(104);

  companion object {
    public fun fromId(id: Int): CertificationLevel {
      var level = None
      try {
        // Unknown ids, e.g. 11 or 0, make first throw NoSuchElementException and resolve to None.
        level = values().first { it.id == id }
      } catch (e: NoSuchElementException) {
        level = None
      }
      return level
    }
  }

  public fun description(): String {
    return when (this) {
      FirstResponder -> "First Responder"
      EMT -> "EMT-Basic"
      I85 -> "Intermediate/85"
      I99 -> "Intermediate/99"
      Paramedic -> "EMT-Paramedic"
      NREMR -> "Emergency Medical Responder"
      NREMT -> "Emergency Medical Technician"
      NRAEMT -> "Advanced Emergency Medical Technician"
      NRP -> "Paramedic"
      // The equivalence levels show their constant name; ALL and None fall through to "Not Valid".
      NREMREquiv, NREMTEquiv, NRAEMTEquiv, NRPEquiv -> this.name
      else -> "Not Valid"
    }
  }
}
