/*
 * Declares Retrofit PATCH endpoints that send a caller-built RequestBody to update an
 * agency-course assignment, an assignment tied to a license number, or a recertification
 * application. Only updateRecertItem fixes a JSON Content-Type header. Results come back as a raw
 * ResponseBody, which the reader must close.
 */
package org.garrania.android.api.rest.retrofit.requests

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.Path

/**
 * The licenseNo default dereferences the current registration with !!. Calling patchAssignment
 * without licenseNo while no registration is set therefore throws NullPointerException before any
 * request is built. By contrast, deleteAssignment in DeleteRequests substitutes an empty string.
 */
@JvmSuppressWildcards
interface PatchRequests {

    /**
     * No Content-Type header is declared here, so the media type comes from patchRequest itself;
     * callers must set it when building the body.
     */
    @PATCH("agency-course-assignment/{assignmentID}")
    fun patchTOAssignment(@Header("Authorization")
                          authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                          @Path("assignmentID")
                          assignmentUUID: String,
                          @Body
                          patchRequest: RequestBody): Call<ResponseBody>

    /**
     * Patches assignment.
     */
    @PATCH("assignment/{assignmentID}/{licenseNumber}")
    fun patchAssignment(@Header("Authorization")
                        authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                        @Path("assignmentID")
                        assignmentUUID: String,
                        @Path("licenseNumber")
                        licenseNo: String =
                                UserSession.certification.currentRegistration!!.licenseNumber,
                        @Body
                        patchRequest: RequestBody): Call<ResponseBody>

    /**
     * Patches the recert application with the given ID
     */
    @Headers("Content-Type: application/json")
    @PATCH("application/{appID}")
    fun updateRecertItem(@Header("Authorization")
                         authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                         @Path("appID")
                         id: String,
                         @Body
                         body: RequestBody): Call<ResponseBody>
}
