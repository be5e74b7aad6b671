/*
 * AffiliateService is a singleton that wraps the affiliation REST calls built by RequestBuilders.
 * Every function reports back through an onComplete or onError callback rather than a return
 * value. Direct calls use Retrofit's enqueue, so the callbacks run later, after the network call
 * finishes. The other calls are handed to CallAggregator.getResponseBody. affiliations() is the
 * one call with side effects: it splits the server list into shared lists held by
 * UserSession.certification, TrainingOfficerService and MedicalDirectorService, and those lists
 * keep their old contents until it succeeds.
 */
package org.garrania.android.services.agency

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.api.OfficerType
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.models.affiliation.Officer
import org.garrania.android.models.affiliation.Phone
import org.garrania.android.models.profile.provider.contact.StateModel
import org.garrania.android.models.requestmodels.AddAffiliationModel
import org.garrania.android.services.processorutils.CallAggregator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AffiliateService {

    fun affiliations(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {

        // Transport failures reach onError as the throwable's localized message, or an empty
        // string when the throwable has none.
        RequestBuilders.Get.affiliation.getAffiliations().enqueue(object: Callback<List<Affiliation>> {
            override fun onFailure(call: Call<List<Affiliation>>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<List<Affiliation>>, response: Response<List<Affiliation>>) {
                if (response.isSuccessful && response.body() != null) {
                    val affiliations = response.body()!!

                    // filter out certification affiliations
                    UserSession.certification.affiliations.clear()
                    UserSession.certification.pendingAffiliations.clear()
                    // Role ids 1 and 8 both count as certification. For example, a pending
                    // affiliation with role 8 ends up only in pendingAffiliations. Each
                    // affiliation with role 1, 3, 4 or 8 lands in exactly one list, and every
                    // other role id is dropped.
                    UserSession.certification.affiliations = affiliations.filter { (it.role.id == 1 || it.role.id == 8) && !it.pending }.toMutableList()
                    UserSession.certification.pendingAffiliations = affiliations.filter { (it.role.id == 1 || it.role.id == 8) && it.pending }.toMutableList()

                    // filter out training officer agencies
                    TrainingOfficerService.affiliations = affiliations.filter { it.role.id == 3 && !it.pending }
                    TrainingOfficerService.pendingAffiliations = affiliations.filter { it.role.id == 3 && it.pending }

                    // filter out medical director agencies
                    MedicalDirectorService.affiliations = affiliations.filter { it.role.id == 4 && !it.pending }
                    MedicalDirectorService.pendingAffiliations = affiliations.filter { it.role.id == 4 && it.pending }

                    // onComplete fires only after all six lists have been replaced, so callers can
                    // read any of them inside the callback.
                    onComplete()
                } else {
                    // use closes the error body after it is read. A response whose errorBody()
                    // returns null triggers neither callback.
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }
            }
        })
    }

    /**
     * Removes an affiliation
     *
     * @param affId Affiliation ID
     *
     */
    fun removeAffiliation(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}, affId: String) {

        // The affiliation id is passed as the agencyId argument of the delete request.
        val call = RequestBuilders.Delete.affiliation.deleteAffiliation(agencyId = affId)

        CallAggregator.getResponseBody(call, {
            onComplete()
        }, {
            onError(it)
        } )

    }

    /**
     * Affiliates an EMS, Training Officer, or Medical Director
     *
     * @param agency Agency model
     *
     */
    fun addAffiliation(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}, agency: Agency, medicalLicense: String? = null, medicalState: String? = null) {

        // The role label sent to the server comes from the user's current navigation role. Any
        // role other than the three listed here sends an empty string.
        val role = when (UserSession.navigation.currentRole()) {
            Rights.CERTIFICATION -> "EMT"
            Rights.TRAINING_OFFICER -> "Training Officer"
            Rights.MEDICAL_DIRECTOR -> "Medical Director"
            else -> ""
        }

        val requestModel = AddAffiliationModel(agency.agencyId, medicalLicense, medicalState, role)

        // Only a non-null medicalState routes the request to the "/md-request" path;
        // medicalLicense does not affect routing. Without medicalState the path is empty.
        val call = RequestBuilders.Post.affiliation.addAffiliation(
            path = if (medicalState != null) "/md-request" else "",
            body = RequestBuilders.requestBody(requestModel)
        )

        // Any response body is ignored; only success or failure is reported.
        CallAggregator.getResponseBody(call, {
            onComplete()
        }, onError)

    }


    /**
     *  Gathers a list of [Officer] that are affiliated
     *  with the selected [Agency]
     *
     *  @see [Officer]
     *  @see [Agency]
     *
     *  @param onComplete completion block
     *  @param onError error block
     *  @param affiliation [Affiliation] model
     *  @param type [OfficerType] enumeration
     *
     */
    fun gatherAffiliateOfficers(onComplete: (List<Officer>) -> Unit = {}, onError: (String) -> Unit = {}, affiliation: Affiliation, type: OfficerType) {

        val endPoint = RequestBuilders.Get.affiliation

        // The officer kind is chosen by the server through the role name taken from type.suffix.
        endPoint.getAgencyOfficers(agencyId = affiliation.agency.agencyId, roleName = type.suffix).enqueue(object : Callback<List<Officer>> {

            override fun onFailure(call: Call<List<Officer>>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<List<Officer>>, response: Response<List<Officer>>) {
                if (response.isSuccessful) {
                    // The return leaves onResponse right after onComplete. A successful response
                    // with a null body calls neither callback.
                    response.body()?.let {
                        onComplete(it)
                        return
                    }
                } else {
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }
            }
        })
    }

    /**
     * Get provider agency phones
     *
     */
    fun getAgencyPhones(onComplete: (List<Phone>) -> Unit = {}, onError: (String) -> Unit = {}, agencyId: String) {
        // Uses the same success and error handling as the other list requests: a body is delivered
        // only when the response is successful and non-null.
        RequestBuilders.Get.affiliation.getAgencyPhones(agencyId = agencyId).enqueue(object : Callback<List<Phone>> {

            override fun onFailure(call: Call<List<Phone>>, t: Throwable) {

                onError(t.localizedMessage ?: "")

            }

            override fun onResponse(call: Call<List<Phone>>, response: Response<List<Phone>>) {

                if (response.isSuccessful && response.body() != null) {

                    onComplete(response.body()!!)

                } else {
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }

            }

        })
    }

    /**
     * Gathers the list of [StateModel]
     *
     * @see [StateModel]
     *
     * @param onComplete completion block
     * @param onError error block
     *
     */

    fun states(onComplete: (List<StateModel>) -> Unit = {}, onError: (String) -> Unit = {}) {

        // This call goes through RequestBuilders.AffiliationApi instead of RequestBuilders.Get,
        // but its callbacks follow the same pattern as getAgencyPhones.
        RequestBuilders.AffiliationApi.GET.states().enqueue(object : Callback<List<StateModel>> {

            override fun onFailure(call: Call<List<StateModel>>, t: Throwable) {

                onError(t.localizedMessage ?: "")

            }

            override fun onResponse(call: Call<List<StateModel>>, response: Response<List<StateModel>>) {

                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body()!!)
                } else {
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }

            }

        })

    }

}
