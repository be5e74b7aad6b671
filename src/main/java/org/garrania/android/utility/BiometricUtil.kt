/*
 * Reports whether the device has a secure lock screen and enrolled fingerprints by querying system
 * services from the application context, and shows a biometric prompt whose outcome goes to
 * caller-supplied callbacks. The checks and the prompt are independent: authenticate does not call
 * either check itself.
 */
package org.garrania.android.utility

import android.app.KeyguardManager
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor
import org.garrania.android.NREMT
import org.garrania.android.R

/**
 * Utility class to handle some new Biometric API
 */
object BiometricUtil {
    /**
     * Determine whether the user has enabled a passcode
     */
    fun hasKeyguard(): Boolean = (getService("keyguard") as KeyguardManager).isKeyguardSecure

    private fun getService(service: String): Any? = NREMT.applicationContext.getSystemService(service)

    /**
     * Determine whether the user has enabled a fingerprint
     */
    fun hasFingerPrinting(): Boolean {
        val packageManager: PackageManager = NREMT.applicationContext.packageManager

        // Returns false only when neither feature name is reported; if either one is, the
        // enrolled-fingerprint check below decides.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) && !packageManager.hasSystemFeature("fingerprint")) {
            return false
        }

        return (getService("fingerprint") as FingerprintManager).hasEnrolledFingerprints()
    }

    fun authenticate(activity: FragmentActivity,
                     executor: Executor,
                     username: String = "",
                     onSuccess: () -> Unit = {},
                     onError: (String) -> Unit = {}) {
        // Callbacks run on the given executor. onAuthenticationFailed fires for each unrecognized
        // attempt while the prompt stays open, so onError can be called several times with the
        // text Error before a final success or error.
        val prompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                onSuccess()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                onError(errString.toString())
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                onError("Error")
            }
        })

        // The username follows the message after a space, so with the default empty name the
        // description ends in a trailing space.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.touch_id_title))
                .setDescription(activity.getString(R.string.touch_id_msg) + " $username")
                .setNegativeButtonText(activity.getString(R.string.cancel))
                .build()

        prompt.authenticate(promptInfo)
    }
}
