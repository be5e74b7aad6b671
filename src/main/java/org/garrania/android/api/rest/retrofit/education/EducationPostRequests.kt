package org.garrania.android.api.rest.retrofit.education

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.garrania.android.api.ConnectionStrings
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface EducationPostRequests {

    /**
     * Uploads one file to the event (course) as a multipart form part named "file"; the part
     * carries the file name and content type.
     */
    @Multipart
    @POST("event/add-attachment/{eventID}")
    fun addAttachment(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("eventID") courseId: String,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>

}
