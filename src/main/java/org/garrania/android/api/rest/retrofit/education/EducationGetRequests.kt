/*
 * Declares a Retrofit GET that returns the recertification model directory as an ArrayList of
 * RecertificationModelResponse. It adds no Authorization header of its own.
 */
package org.garrania.android.api.rest.retrofit.education

import java.util.ArrayList
import org.garrania.android.models.education.recertification.RecertificationModelResponse
import retrofit2.Call
import retrofit2.http.GET

interface EducationGetRequests {

    @GET("directories/recertification/models")
    fun recertificationModels() : Call<ArrayList<RecertificationModelResponse>>

}
