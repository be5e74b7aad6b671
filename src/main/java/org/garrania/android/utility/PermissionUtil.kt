/*
 * Requests call and external-storage write permissions together when either is missing. If the
 * system advises a rationale for either permission, it shows a single warning dialog instead.
 */
package org.garrania.android.utility

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.garrania.android.R

object PermissionUtil {
    private val permissions = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private var showWarning = false
    /**
     * Request code passed to requestPermissions and returned with the result to the activity.
     */
    private const val ALL_PERMISSIONS = 111

    fun checkNecessaryPermission(activity: AppCompatActivity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, permissions, ALL_PERMISSIONS)
            } else if (!showWarning) {
                AlertUtil.present(activity, R.string.warning, R.string.no_permission)
                // Kept on the object and never reset, so the warning appears at most once per
                // process.
                showWarning = true
            }
        }
    }
}
