/*
 * Configures Robolectric shadows so the app sees a fingerprint reader, an enrolled finger and a
 * secure lock screen. It then signs in once with remember me and biometrics on, logs out, clears
 * the request log and launches again. The second launch must open a biometric prompt, prefill only
 * the username, and sign in through the login endpoint when the prompt succeeds.
 */
package org.garrania.android.login

import android.app.KeyguardManager
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.widget.EditText
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.models.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowFingerprintManager

/** After one sign-in with "remember me" and "biometrics" on, a fingerprint signs in with the stored password. */
class FingerprintSignInTest : AppTest() {


    /** A device with a fingerprint reader, one finger enrolled and a secure lock screen. */
    private fun enrolFingerprint() {
        // Each shadowed service answers as a capable device would: the feature flag, enrolled
        // fingerprints, the biometric manager's canAuthenticate, and a secure keyguard. This runs
        // before the first launch, so every check the app makes already sees it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).setHasEnrolledFingerprints(true)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
    }

    @Test
    fun theStoredPasswordSignsInWithAFingerprint() {
        enrolFingerprint()
        val first = AppHost.launch()
        UserSteps.signIn(first, "provider", "Provider#2026", rememberMe = true, biometrics = true)
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(first, "MY_CERTIFICATION_DASHBOARD") != null })

        // Start again: a fresh session, and the sign-in screen prompts for the finger on its first attempt.
        UserSession.logout()
        // Clearing the log means the login request checked at the end can only come from the
        // fingerprint sign-in.
        server.requests.clear()
        val again = AppHost.launch()
        assertTrue(AppHost.idleUntil { ShadowBiometricPrompt.getCurrentPrompt() != null })
        val signIn = UserSteps.signInView(again)
        assertEquals("provider", signIn.findViewById<EditText>(R.id.username).text.toString())
        // The stored password is never placed in the field; only the username is prefilled.
        assertEquals("", signIn.findViewById<EditText>(R.id.password).text.toString())

        // Simulates a successful finger on the open prompt, which is what triggers the sign-in
        // with the stored password.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(again, "MY_CERTIFICATION_DASHBOARD") != null })
        assertTrue(server.requests.contains("POST /security/apps/mobile/login"))
    }
}
