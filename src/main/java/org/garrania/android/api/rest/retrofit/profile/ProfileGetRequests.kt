/*
 * Declares Retrofit GET calls that load a user's emails and profile, plus the lookup directories
 * used to fill profile choices. Only emails and profile send an Authorization header and a user
 * id, both defaulting to session values read at call time. The directory calls take no arguments.
 * Most directories come back as ArrayList<SelectModelResponse>, while countries and data
 * requirements use their own models.
 */
package org.garrania.android.api.rest.retrofit.profile

import java.util.ArrayList
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.DataTypeValidationRequirementsResponseModel
import org.garrania.android.models.directory.SelectModelResponse
import org.garrania.android.models.profile.provider.ProfileResponseModel
import org.garrania.android.models.profile.provider.contact.CountryResponseModel
import org.garrania.android.models.profile.provider.contact.EmailsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface ProfileGetRequests {

    /**
     * Countries use CountryResponseModel instead of the shared select model.
     */
    @GET("directories/profile/address/countries")
    fun countries() : Call<ArrayList<CountryResponseModel>>

    /**
     * Returns one EmailsResponse wrapper for the user, not a list.
     */
    @GET("users/{userId}/emails")
    fun emails(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ) : Call<EmailsResponse>

    @GET("directories/profile/ems")
    fun emsServices() : Call<ArrayList<SelectModelResponse>>

    @GET("directories/profile/ethnicities")
    fun ethnicities() : Call<ArrayList<SelectModelResponse>>

    @GET("directories/profile/genders")
    fun genders(): Call<ArrayList<SelectModelResponse>>

    /**
     * Lists education options from the directory and needs no user id.
     */
    @GET("directories/profile/education")
    fun highestEducation(): Call<ArrayList<SelectModelResponse>>

    @GET("directories/profile/employers")
    fun primaryEmployers(): Call<ArrayList<SelectModelResponse>>

    @GET("directories/profile/responsibilities")
    fun primaryResponsibilities(): Call<ArrayList<SelectModelResponse>>

    /**
     * Loads the whole profile as one ProfileResponseModel; passing userId reads a different user.
     */
    @GET("users/{userId}/profile")
    fun profile(
        @Header("Authorization") authHeader : String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
    ): Call<ProfileResponseModel>

    @GET("directories/profile/races")
    fun races(): Call<ArrayList<SelectModelResponse>>

    /**
     * Fetches a single DataTypeValidationRequirementsResponseModel object instead of a list, with
     * no user id.
     */
    @GET("directories/requirements/data")
    fun requirementsData() : Call<DataTypeValidationRequirementsResponseModel>

    @GET("directories/profile/services")
    fun serviceStatuses(): Call<ArrayList<SelectModelResponse>>

    /**
     * Volunteer initiatives and volunteer statuses are separate lists under the same volunteer
     * prefix.
     */
    @GET("directories/profile/volunteer/initiatives")
    fun volunteerInitiatives(): Call<ArrayList<SelectModelResponse>>

    @GET("directories/profile/volunteer/statuses")
    fun volunteerStatuses(): Call<ArrayList<SelectModelResponse>>
}
