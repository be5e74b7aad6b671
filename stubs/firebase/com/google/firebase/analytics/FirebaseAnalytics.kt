/*
 * Stand-in for Firebase Analytics: keeps the user id and writes each event to the log; sends nothing.
 */
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    private var userId: String? = null

    fun setUserId(id: String?) {
        userId = id
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "event $name user=$userId $params")
    }
}
