/*
 * Stand-in for Firebase Crashlytics: keeps the custom keys for a report that is never sent, and logs them.
 */
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics {
    val customKeys = mutableMapOf<String, String>()

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
        Log.i("FirebaseCrashlytics", "$key=$value")
    }
}
