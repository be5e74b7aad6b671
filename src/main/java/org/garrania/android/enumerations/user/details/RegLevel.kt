/*
 * Maps registry level ids and descriptions to RegLevel, treating every unmatched input as NRP.
 */
package org.garrania.android.enumerations.user.details

enum class RegLevel(val id: Int, val description: String) {
  EMR(1, "EMR"),
  EMT(2, "EMT"),
  AEMT(3, "AEMT"),
  NRP(4, "Paramedic");

  companion object {
    public fun fromId(id: Int): RegLevel {
      return when (id) {
        EMR.id -> EMR
        EMT.id -> EMT
        AEMT.id -> AEMT
        else -> NRP
      }
    }

    public fun fromDescription(desc: String): RegLevel {
      return when (desc) {
        EMR.description -> EMR
        EMT.description -> EMT
        // NRP's description is "Paramedic", so "NRP" itself is unmatched yet still lands on NRP
        // through the default.
        AEMT.description -> AEMT
        else -> NRP
      }
    }
  }


}
