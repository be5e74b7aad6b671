/*
 * Sends analytics events and API-failure context to Firebase. setup stores the analytics instance
 * that event relies on, so setup must run before any event call or the lateinit field throws.
 * event stamps each event with the session user id and an "android_" prefix. apiError records the
 * failing request URL and problem details as Crashlytics custom keys.
 */
package org.garrania.android.services.logging

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import org.garrania.android.models.UserSession
import org.garrania.android.models.api.ProblemDetailModel
import retrofit2.Call

object FirebaseService {
    private lateinit var _firebaseAnalytics: FirebaseAnalytics

    fun event(name: String) {
        var bundle = Bundle()

        _firebaseAnalytics.setUserId(UserSession.identifiers.userId.toString())

        bundle.putInt("UserId", UserSession.identifiers.userId)

        _firebaseAnalytics.logEvent("android_$name", bundle)
    }

    fun <T> apiError(call : Call<T>, problemDetails: ProblemDetailModel?){
        val crashlytics = Firebase.crashlytics
        crashlytics.setCustomKey("api_request", call.request().url().toString())
        // A null problemDetails is stored as the text "null".
        crashlytics.setCustomKey("api_response", problemDetails.toString())
    }

    fun setup(instance: FirebaseAnalytics){
        _firebaseAnalytics = instance
    }
}
