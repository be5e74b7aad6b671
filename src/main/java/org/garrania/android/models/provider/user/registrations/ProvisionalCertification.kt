/*
 * Holds provisional certification status flags, registration level and Windows-style start and end
 * date strings, which startDate() and endDate() convert with fromWindowsToString.
 */
package org.garrania.android.models.provider.user.registrations

import org.garrania.android.utility.extensionfunctions.fromWindowsToString

data class ProvisionalCertification (

    var isCurrentlyProvisionallyCertified : Boolean = false,

    var hasNeverBeenProvisionallyCertified : Boolean = false,

    var wasPreviouslyProvisionallyCertified : Boolean = false,

    //Windows-style date string
    var provisionalCertificationStartDate : String? = "",

    //Windows-style date string
    var provisionalCertificationEndDate : String? = "",

    var regLvl : String? = "",

    var regLvlDisplayName : String? = "")

{

     fun endDate() : String{

         // A null end date skips the conversion and yields an empty string.
         return provisionalCertificationEndDate?.fromWindowsToString() ?: ""
     }

     fun startDate() : String{

         // Same null handling as endDate().
         return provisionalCertificationStartDate?.fromWindowsToString() ?: ""
     }

  }
