/*
 * Keeps three groups of four per-level provider counts, all defaulting to zero, and totals each
 * group.
 */
package org.garrania.android.models.mdto.newgroup

data class ChartData(var paramedics: Int = 0,
                     var dueParamedics: Int = 0,
                     var lapsedParamedics: Int = 0,
                     var dueAEMT: Int = 0,
                     var dueEMT: Int = 0,
                     var dueEMR: Int = 0,
                     var lapsedAEMT: Int = 0,
                     var lapsedEMT: Int = 0,
                     var lapsedEMR: Int = 0,
                     var aemt: Int = 0,
                     var emt: Int = 0,
                     var emr: Int = 0) {

     /**
      * Adds the four base counts, e.g. 2, 1, 3, 0 gives 6.
      */
     fun certifiedProviders() = paramedics + aemt + emt + emr

     /**
      * Totals the due counts the same way.
      */
     fun dueProviders() = dueParamedics + dueAEMT + dueEMT + dueEMR

     /**
      * Totals the lapsed counts the same way.
      */
     fun lapsedProviders() = lapsedParamedics + lapsedAEMT + lapsedEMT + lapsedEMR
}
