/*
 * Builds Retrofit service proxies for a set of backend base URLs, and turns JSON objects, JSON
 * strings or any other object into JSON request bodies. Each private per-API helper passes a URL
 * from ConnectionStrings to getRetrofitService, which wraps a fresh OkHttpClient from
 * getLoggingClient. The nested objects group those proxies by HTTP verb or by API and create them
 * from the helpers. A nested Kotlin object is initialized on its first access, so the first touch
 * of any property in a group builds every proxy in that group at once. Each proxy keeps the base
 * URL it was built with for the life of the process.
 */
package org.garrania.android.api.rest.retrofit

import android.util.Log

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.api.rest.retrofit.affiliation.AffiliationGetRequests
import org.garrania.android.api.rest.retrofit.authnet.AuthNetDeleteRequests
import org.garrania.android.api.rest.retrofit.authnet.AuthNetPutRequests
import org.garrania.android.api.rest.retrofit.education.EducationGetRequests
import org.garrania.android.api.rest.retrofit.education.EducationPostRequests
import org.garrania.android.api.rest.retrofit.mobile.MobileDeleteRequests
import org.garrania.android.api.rest.retrofit.mobile.MobileGetRequests
import org.garrania.android.api.rest.retrofit.mobile.MobilePatchRequests
import org.garrania.android.api.rest.retrofit.mobile.MobilePostRequests
import org.garrania.android.api.rest.retrofit.mobile.MobilePutRequests
import org.garrania.android.api.rest.retrofit.profile.ProfileDeleteRequests
import org.garrania.android.api.rest.retrofit.profile.ProfileGetRequests
import org.garrania.android.api.rest.retrofit.profile.ProfilePatchRequests
import org.garrania.android.api.rest.retrofit.profile.ProfilePostRequests
import org.garrania.android.api.rest.retrofit.profile.ProfilePutRequests
import org.garrania.android.api.rest.retrofit.recertification.RecertificationGetRequests
import org.garrania.android.api.rest.retrofit.recertification.RecertificationPutRequests
import org.garrania.android.api.rest.retrofit.requests.DeleteRequests
import org.garrania.android.api.rest.retrofit.requests.GetRequests
import org.garrania.android.api.rest.retrofit.requests.PatchRequests
import org.garrania.android.api.rest.retrofit.requests.PostRequests
import org.garrania.android.api.rest.retrofit.requests.PutRequests
import org.garrania.android.api.rest.retrofit.scoring.ScoringPostRequests
import org.garrania.android.api.rest.retrofit.security.SecurityDeleteRequests
import org.garrania.android.api.rest.retrofit.security.SecurityGetRequests
import org.garrania.android.api.rest.retrofit.security.SecurityPatchRequests
import org.garrania.android.api.rest.retrofit.security.SecurityPostRequests
import org.garrania.android.api.rest.retrofit.security.SecurityPutRequests

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton entry point; callers reach proxies through the nested objects, for example
 * RequestBuilders.Get.mobile, and never build Retrofit instances themselves.
 */
object RequestBuilders {

    /**
     * Log.isLoggable checks this tag at DEBUG, so body logging is controlled by the log level set
     * for this tag on the device.
     */
    private const val HTTP_LOG_TAG = "OkHttp"

    /**
     * Builds a new OkHttpClient on every call, so each Retrofit instance made by
     * getRetrofitService has its own client and connection pool.
     */
    private fun getLoggingClient(): OkHttpClient {
        // The log level is read once, when the client is built; raising the tag's level later does
        // not affect proxies that already exist.
        val level = if (Log.isLoggable(HTTP_LOG_TAG, Log.DEBUG)) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
        // BODY logs request and response headers and bodies; NONE makes the interceptor pass calls
        // through without logging.
        val logger = HttpLoggingInterceptor().setLevel(level)
        // A server that does not connect, or does not send data, within 30 seconds fails the call
        // with a timeout instead of hanging.
        val httpClient = OkHttpClient.Builder().addInterceptor(logger)
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
        return httpClient
    }

    /**
     * Retrofit rejects a base URL that does not end in a slash with IllegalArgumentException,
     * which surfaces when the first proxy of a group is created. Gson converts request and
     * response bodies for every interface built here.
     */
    private fun  getRetrofitService(url:String): Retrofit  {
        return Retrofit.Builder()
            .baseUrl(url)
            .client(getLoggingClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Delegates through the String overload, so the body is the object's compact JSON text.
     */
    fun requestBody(json: JSONObject): RequestBody =
        requestBody(json.toString())

    /**
     * The string is sent exactly as given and is not parsed or validated; with no charset in the
     * media type, OkHttp 3 encodes it as UTF-8 and adds that charset to the content type.
     */
    fun requestBody(json: String): RequestBody {
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    /**
     * Kotlin chooses the most specific overload at compile time, so only arguments typed as
     * neither JSONObject nor String reach Gson. For example, an object with name = "a" and a null
     * id becomes {"name":"a"}, because Gson leaves out null fields by default.
     */
    fun requestBody(body: Any): RequestBody =
        requestBody(Gson().toJson(body))
    // gets the object of the request you want to send
    private fun mobile() = getRetrofitService(ConnectionStrings.mobile())
    /**
     * Each call to one of these helpers creates a new Retrofit and client, so the same URL used in
     * two groups yields separate, unshared instances.
     */
    private fun website() = getRetrofitService(ConnectionStrings.website())
    private fun education() = getRetrofitService(ConnectionStrings.education())
    private fun educationV2() = getRetrofitService(ConnectionStrings.educationV2())
    private fun affiliation() = getRetrofitService(ConnectionStrings.affiliation())
    private fun recertification() = getRetrofitService(ConnectionStrings.recertification())
    private fun identity() = getRetrofitService(ConnectionStrings.identity())
    private fun messageCenter() = getRetrofitService(ConnectionStrings.messageCenter())
    private fun nremtApi() = getRetrofitService(ConnectionStrings.nremtApi())
    private fun authorizeNet() = getRetrofitService(ConnectionStrings.authorizeNet())
    private fun authNet() = getRetrofitService(ConnectionStrings.authNet())
    private fun profile() = getRetrofitService(ConnectionStrings.profile())
    private fun security() = getRetrofitService(ConnectionStrings.security())

    /**
     * Used only by ScoringApi below.
     */
    private fun scoring() = getRetrofitService(ConnectionStrings.scoring())
    //********* IF ADDING ANOTHER API, COPY THIS STRUCTURE AND JUST REPLACE GET WITH WHKTEVER YOU WANT

    object Post {
        // Touching any Post property builds all ten proxies here, and therefore ten Retrofit
        // instances and ten clients.
        val mobile = mobile().create(PostRequests::class.java)
        val website = website().create(PostRequests::class.java)
        val education = education().create(PostRequests::class.java)
        val educationV2 = educationV2().create(PostRequests::class.java)
        val affiliation = affiliation().create(PostRequests::class.java)
        val recertification = recertification().create(PostRequests::class.java)
        val identity = identity().create(PostRequests::class.java)
        val messageCenter = messageCenter().create(PostRequests::class.java)
        val nremtApi = nremtApi().create(PostRequests::class.java)
        val authNet = authNet().create(PostRequests::class.java)
    }

    object Get {
        /**
         * Seven generic GET proxies. Identity, message center and AuthNet have no entry here.
         */
        val mobile = mobile().create(GetRequests::class.java)
        val website = website().create(GetRequests::class.java)
        val education = education().create(GetRequests::class.java)
        val educationV2 = educationV2().create(GetRequests::class.java)
        val affiliation = affiliation().create(GetRequests::class.java)
        val recertification = recertification().create(GetRequests::class.java)
        val nremtApi = nremtApi().create(GetRequests::class.java)
    }

    object Put {
        /**
         * Eight PUT proxies; unlike the other generic groups, this one includes the profile API.
         */
        val mobile = mobile().create(PutRequests::class.java)
        val website = website().create(PutRequests::class.java)
        val education = education().create(PutRequests::class.java)
        val educationV2 = educationV2().create(PutRequests::class.java)
        val affiliation = affiliation().create(PutRequests::class.java)
        val recertification = recertification().create(PutRequests::class.java)
        val nremtApi = nremtApi().create(PutRequests::class.java)
        val profile = profile().create(PutRequests::class.java)
    }

    object Patch {
        /**
         * Six PATCH proxies, all of them built together on the first Patch access.
         */
        val mobile = mobile().create(PatchRequests::class.java)
        val website = website().create(PatchRequests::class.java)
        val education = education().create(PatchRequests::class.java)
        val educationV2 = educationV2().create(PatchRequests::class.java)
        val affiliation = affiliation().create(PatchRequests::class.java)
        val recertification = recertification().create(PatchRequests::class.java)
    }

    object Delete {
        /**
         * Seven DELETE proxies, one per listed base URL, sharing the generic DeleteRequests
         * interface.
         */
        val mobile = mobile().create(DeleteRequests::class.java)
        val website = website().create(DeleteRequests::class.java)
        val education = education().create(DeleteRequests::class.java)
        val educationV2 = educationV2().create(DeleteRequests::class.java)
        val affiliation = affiliation().create(DeleteRequests::class.java)
        val recertification = recertification().create(DeleteRequests::class.java)
        val nremtApi = nremtApi().create(DeleteRequests::class.java)
    }

    object ProfileApi {
        /**
         * Each verb calls profile() separately, so this group makes five Retrofit instances and
         * five clients for the same base URL.
         */
        val GET = profile().create(ProfileGetRequests::class.java)
        val DELETE = profile().create(ProfileDeleteRequests::class.java)
        val POST = profile().create(ProfilePostRequests::class.java)
        val PATCH = profile().create(ProfilePatchRequests::class.java)
        val PUT = profile().create(ProfilePutRequests::class.java)
    }

    object SecurityApi {
        /**
         * Same pattern as ProfileApi: five per-verb interfaces for the security base URL, each
         * with its own client.
         */
        val GET = security().create(SecurityGetRequests::class.java)
        val DELETE = security().create(SecurityDeleteRequests::class.java)
        val POST = security().create(SecurityPostRequests::class.java)
        val PUT = security().create(SecurityPutRequests::class.java)
        val PATCH = security().create(SecurityPatchRequests::class.java)
    }

    object RecertificationApi {
        /**
         * Only GET and PUT interfaces exist for recertification. They are separate proxies from
         * the generic Get.recertification and Put.recertification.
         */
        val GET = recertification().create(RecertificationGetRequests::class.java)
        val PUT = recertification().create(RecertificationPutRequests::class.java)
    }

    object AuthNetApi {
        /**
         * PUT and DELETE proxies for the AuthNet base URL; Post.authNet reaches the same URL
         * through the generic interface.
         */
        val PUT = authNet().create(AuthNetPutRequests::class.java)
        val DELETE = authNet().create(AuthNetDeleteRequests::class.java)
    }

    object AffiliationApi {
        /**
         * A single GET interface, built with its own client when this object is first accessed.
         */
        val GET = affiliation().create(AffiliationGetRequests::class.java)
    }

    object EducationApi {
        /**
         * Built from education(), not educationV2(), so these calls go to the first education base
         * URL.
         */
        val GET = education().create(EducationGetRequests::class.java)
        val POST = education().create(EducationPostRequests::class.java)
    }
    object ScoringApi {
        /**
         * The only place that reaches the scoring base URL.
         */
        val POST = scoring().create(ScoringPostRequests::class.java)
    }
    object MobileApi {
        /**
         * Five per-verb interfaces for the mobile base URL, separate from the generic mobile
         * proxies in the verb groups above.
         */
        val GET = mobile().create(MobileGetRequests::class.java)
        val DELETE = mobile().create(MobileDeleteRequests::class.java)
        val POST = mobile().create(MobilePostRequests::class.java)
        val PUT = mobile().create(MobilePutRequests::class.java)
        val PATCH = mobile().create(MobilePatchRequests::class.java)
    }
}
