/*
 * Base activity that stores the current time in clockOut when it is created, and again on every
 * resume and pause. Subclasses can read it to see when the activity last changed lifecycle state.
 */
package org.garrania.android.uiactivities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.util.Calendar
import java.util.Date
import org.garrania.android.models.UserSession

open class BackgroundActivity : AppCompatActivity() {

    /**
     * The field starts at construction time, so it holds a value before the first onResume even
     * though its type allows null.
     */
    var clockOut: Date? = Calendar.getInstance().time

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        clockOut = Calendar.getInstance().time
    }

    override fun onPause() {
        super.onPause()
        clockOut = Calendar.getInstance().time
    }

    fun logFirebaseEvent(eventName: String) {
        val firebaseBundle = Bundle()
        firebaseBundle.putInt("UserId", UserSession.identifiers.userId)
        firebaseBundle.putString("Username", UserSession.security.username)
    }

    fun contactUsActivity() {
    }
}
