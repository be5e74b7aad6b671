package org.garrania.android.api.rest.retrofit.security

import org.garrania.android.models.account.creation.AttestationResponseModel
import org.garrania.android.models.account.creation.CreationRolesAvailableResponseModel
import org.garrania.android.models.directory.DataTypeValidationRequirementsResponseModel

import retrofit2.Call
import retrofit2.http.GET

/**
 *
 *      SecurityGetRequests
 *          GarraNiaSDK
 *
 ** Contains get request functions for security API service
 *
 */

interface SecurityGetRequests {

    /**
     *
     *      Account Creation / Login Page
     *
     **/
    @GET("attestations/account-creation?isMobile=true")
    fun createAttestation(
    ): Call<AttestationResponseModel>

    /**
     * Creation Welcome Screen
     */

    @GET("directories/creation/roles?isMobile=true")
    fun creationRoles(
    ): Call<CreationRolesAvailableResponseModel>

    /**
     * Validation Requirement Data
     */
    @GET("directories/requirements/data")
    fun requirementsData(
    ): Call<DataTypeValidationRequirementsResponseModel>
}
