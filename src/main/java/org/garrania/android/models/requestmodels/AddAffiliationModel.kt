/*
 * Holds an agency; license fields default to null, role to empty.
 */
package org.garrania.android.models.requestmodels

data class AddAffiliationModel(val agency: String , val licenseNumber: String? = null, val licenseState:String? = null, val role: String = "")
