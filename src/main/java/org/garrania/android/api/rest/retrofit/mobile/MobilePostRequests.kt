/*
 * Declares a Retrofit POST that sends an app key as the request body and returns an
 * AppConfigResponseModel. By default its query carries the fixed platform value and the installed
 * version name from DeviceService.
 */
package org.garrania.android.api.rest.retrofit.mobile

import org.garrania.android.models.public_.AppConfigResponseModel
import org.garrania.android.services.DeviceService
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface MobilePostRequests {

    @POST("app/configuration")
    fun appConfig(
        @Query("platform") platform : String = "4" ,
        @Query("version") versionName : String = DeviceService.appVersionName(),
        @Body appKey: String
    ) : Call<AppConfigResponseModel>

}
