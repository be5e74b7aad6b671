/*
 * Persists login and app-usage settings in one private SharedPreferences file named "Prefs",
 * fetching it from the application context on every call. Byte arrays such as the encrypted
 * password and its IV are written as Base64 strings and decoded on read. Storing the password
 * turns the fingerprint flag on, and removing it clears the password, IV and flag together. Launch
 * tracking keeps a counter and the time of the first launch. updateCurrentUser drops the saved
 * default role whenever a different user id logs in.
 */
package org.garrania.android.utility

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import org.garrania.android.NREMT
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession

object SharedPrefsHelper {

    private const val LAST_USER_ID = "Current_User_Id"
    private const val DEFAULT_ROLE = "Default_Role"
    private const val SAVE_USERNAME = "Save_Username"
    private const val FINGERPRINT = "Save_Password"
    private const val HIDE_EDUCATION_NOTICE = "Hide_Education_Notice"
    private const val PASSWORD = "Password"
    private const val USERNAME = "USER_NAME"
    private const val IV = "IV"
    private const val FIRST_LAUNCH_TIMESTAMP = "First_Launch_Timestamp"
    private const val LAUNCH_COUNT = "Launch_Count"
    private const val PROMPT_RATE = "Prompt_Rate"

    /**
     * The flag is written in the same edit, so useFingerprint reports true as soon as the password
     * exists; the IV is stored separately through storeIV.
     */
    fun storeEncryptedPassword(byteArray: ByteArray) {
        getPrefs().edit().apply {
            putString(PASSWORD, Base64.encodeToString(byteArray, Base64.NO_WRAP))
            putBoolean(FINGERPRINT, true)
        }.apply()
    }

    /**
     * The IV is cleared too, so a later getIV yields an empty array rather than a leftover vector.
     */
    fun removeEncryptedPassword() {
        getPrefs().edit().apply {
            remove(PASSWORD)
            remove(IV)
            putBoolean(FINGERPRINT, false)
        }.apply()
    }

    fun storeBoolean(key: String,  value: Boolean) {
        getPrefs().edit().apply {
            putBoolean(key, value)
        }.apply()
    }

    fun storeDefaultRole(rights: Rights) {
        getPrefs().edit().apply {
            putInt(DEFAULT_ROLE, rights.id)
        }.apply()
    }

    fun saveUsername(save: Boolean) {
        getPrefs().edit().apply {
            putBoolean(SAVE_USERNAME, save)
        }.apply()
    }

    fun hideEducationNotice() {
        getPrefs().edit().apply {
            putBoolean(HIDE_EDUCATION_NOTICE, true)
        }.apply()
    }

    fun removeUsername() {
        getPrefs().edit().apply {
            remove(USERNAME)
        }.apply()
    }

    fun storeUsername(username: String) {
        getPrefs().edit().apply {
            putString(USERNAME, username)
        }.apply()
    }

    fun storeIV(byteArray: ByteArray) {
        getPrefs().edit().apply {
            putString(IV, Base64.encodeToString(byteArray, Base64.NO_WRAP))
        }.apply()
    }

    /**
     * On the first call the count is 0, so the first-launch time is written before the count
     * becomes 1; the next call writes 2. apply() updates the in-memory values at once, so later
     * reads see these writes.
     */
    fun recordLaunch() {
        val launchCount = getLaunchCount()
        if (launchCount == 0) {
            setFirstLaunchTimestamp()
        }
        getPrefs().edit().apply {
            putInt(LAUNCH_COUNT, launchCount + 1)
        }.apply()
    }

    private fun setFirstLaunchTimestamp() {
        getPrefs().edit().apply {
            putLong(FIRST_LAUNCH_TIMESTAMP, System.currentTimeMillis())
        }.apply()
    }

    fun setPromptRate(promptRate: Boolean) {
        getPrefs().edit().apply {
            putBoolean(PROMPT_RATE, promptRate)
        }.apply()
    }

    fun updateCurrentUser() {
        val prefs = getPrefs()
        prefs.edit().apply {
            // Read before the edit is applied, so this is the id from the previous session, or -1
            // on first use. Example: the last id is 7 and the current id is 9, so the role is
            // removed and 9 is stored; if the id is still 7, the role is kept.
            val lastId = prefs.getInt(LAST_USER_ID, -1)

            // A different user logged in: their stored default role no longer applies
            if (UserSession.identifiers.userId != lastId) {
                remove(DEFAULT_ROLE)
            }

            putInt(LAST_USER_ID, UserSession.identifiers.userId)
        }.apply()
    }

    fun getDefaultRole(): Rights {
        // With no stored role, this falls back to the id of NOT_DEFINED.
        return Rights.from(getPrefs().getInt(DEFAULT_ROLE, Rights.NOT_DEFINED.id))
    }

    fun getBoolean(key: String): Boolean {
        return getPrefs().getBoolean(key,false)
    }

    fun saveUsername(): Boolean {
        return getPrefs().getBoolean(SAVE_USERNAME, false)
    }

    fun getEducationNotice(): Boolean {
        return getPrefs().getBoolean(HIDE_EDUCATION_NOTICE, false)
    }

    fun useFingerprint(): Boolean {
        return getPrefs().getBoolean(FINGERPRINT, false)
    }

    fun getUsername(): String {
        return getPrefs().getString(USERNAME, "") ?: ""
    }

    fun getEncryptedPassword(): ByteArray{
        return getStoresByteArray(PASSWORD)
    }

    fun getIV(): ByteArray {
        return getStoresByteArray(IV)
    }

    fun getLaunchCount(): Int {
        return getPrefs().getInt(LAUNCH_COUNT, 0)
    }

    fun getFirstLaunchTimestamp(): Long {
        val timestamp = getPrefs().getLong(FIRST_LAUNCH_TIMESTAMP, 0L)
        // A missing timestamp is filled in with the current time and read back, so callers get a
        // real time even if recordLaunch never ran.
        return if (timestamp == 0L) {
            setFirstLaunchTimestamp()
            getPrefs().getLong(FIRST_LAUNCH_TIMESTAMP, 0L)
        } else {
            timestamp
        }
    }

    fun getPromptRate(): Boolean {
        // Defaults to true, unlike the other flags, so prompting stays on until
        // setPromptRate(false) is called.
        return getPrefs().getBoolean(PROMPT_RATE, true)
    }

    private fun getPrefs(): SharedPreferences = NREMT.applicationContext.getSharedPreferences("Prefs", Context.MODE_PRIVATE)

    private fun getStoresByteArray(key: String): ByteArray {
        // A missing key decodes the empty string to an empty array. The DEFAULT flag also reads
        // the NO_WRAP strings written above.
        return Base64.decode(getPrefs().getString(key, "")?: "", Base64.DEFAULT) ?: byteArrayOf()
    }
}
