package ly.img.android.pesdk.ui.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build

/**
 * Asks for the permissions that the editor needs, and runs what waits on them once they are
 * granted. The activity that asks forwards its onRequestPermissionsResult here.
 */
object PermissionRequest {
    @JvmField
    val NEEDED_EDITOR_PERMISSIONS = arrayOf(
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private const val REQUEST_CODE = 0x1E17
    /**
     * One request waits at a time; a newer request replaces the older runnable.
     */
    private var waiting: Runnable? = null

    fun getPermission(activity: Activity, permissions: Array<String>, onGranted: Runnable) {
        if (permissions.all { activity.checkSelfPermission(it) == PERMISSION_GRANTED }) {
            onGranted.run()
        } else {
            waiting = onGranted
            activity.requestPermissions(permissions, REQUEST_CODE)
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val onGranted = waiting
        // Results for another code, or with nothing waiting, are ignored.
        if (requestCode != REQUEST_CODE || onGranted == null) return
        waiting = null
        // Runs only if all were granted; an empty result, as on a cancelled dialog, runs nothing.
        if (grantResults.isNotEmpty() && grantResults.all { it == PERMISSION_GRANTED }) onGranted.run()
    }
}
