/*
 * Carries the editor's launch contract. ImgLyIntent puts a SettingsList and an optional broadcast
 * action and permission into an Intent under keys private to this file, and ImgLyActivity reads
 * them back under the same keys into a new StateHandler. Starting waits on PermissionRequest, so
 * the activity is launched only once the requested permissions are granted. ResultDelegator routes
 * the start through a platform fragment, a support fragment or an activity, so that component
 * receives the result.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Base of the editor's activities: the StateHandler and result broadcast that its intent names.
 */
open class ImgLyActivity : Activity() {
    /**
     * Null when the starter did not set a broadcast.
     */
    @JvmField
    protected var resultBroadcastAction: String? = null

    @JvmField
    protected var resultBroadcastPermission: String? = null

    /**
     * Set by readStateHandler; reading it before that call throws.
     */
    lateinit var stateHandler: StateHandler
        private set

    @Suppress("DEPRECATION")
    fun readStateHandler() {
        // Throws when the intent carries no SettingsList.
        stateHandler = StateHandler(intent.getParcelableExtra<SettingsList>(SETTINGS_LIST)!!)
        // Both broadcast values read back as null when setResultBroadcast was never called or was
        // given nulls.
        resultBroadcastAction = intent.getStringExtra(RESULT_BROADCAST_ACTION)
        resultBroadcastPermission = intent.getStringExtra(RESULT_BROADCAST_PERMISSION)
    }

    /**
     * MainThreadRunnable is a Runnable, so it passes straight to runOnUiThread.
     */
    fun runOnUi(runnable: ThreadUtils.MainThreadRunnable) = runOnUiThread(runnable)
}

/**
 * Private to this file, so only ImgLyIntent writes these keys and only ImgLyActivity reads them.
 */
private const val SETTINGS_LIST = "SETTINGS_LIST"
private const val RESULT_BROADCAST_ACTION = "RESULT_BROADCAST_ACTION"
private const val RESULT_BROADCAST_PERMISSION = "RESULT_BROADCAST_PERMISSION"

/**
 * Starts an ImgLyActivity with a SettingsList and, optionally, a result broadcast.
 */
open class ImgLyIntent(private val intent: Intent, private val activityClass: Class<out Activity>) {
    /**
     * Aims at activityClass at once; startActivityForResult sets the class again against the
     * delegator's activity.
     */
    constructor(activity: Activity, activityClass: Class<out Activity>) :
        this(Intent(activity, activityClass), activityClass)

    open fun setSettingsList(settingsList: SettingsList): ImgLyIntent = apply { intent.putExtra(SETTINGS_LIST, settingsList) }

    fun setResultBroadcast(action: String?, permission: String?) = apply {
        intent.putExtra(RESULT_BROADCAST_ACTION, action).putExtra(RESULT_BROADCAST_PERMISSION, permission)
    }

    /**
     * When a permission is missing the start waits for PermissionRequest's result; a denial means
     * the activity is never started.
     */
    fun startActivityForResult(delegator: ResultDelegator, requestCode: Int, permissions: Array<String>) =
        PermissionRequest.getPermission(delegator.activity, permissions) {
            // setClass binds the component to the delegator's activity as the package context.
            delegator.startActivityForResult(intent.setClass(delegator.activity, activityClass), requestCode)
        }
}

/**
 * Starts an activity for a result from an activity or a fragment, which then gets that result.
 */
@Suppress("DEPRECATION")
class ResultDelegator private constructor(
    val activity: Activity,
    private val fragment: Fragment?,
    private val supportFragment: android.support.v4.app.Fragment?
) {
    constructor(activity: Activity) : this(activity, null, null)

    /**
     * The fragment constructors take the fragment's host activity, which serves for the permission
     * check and setClass.
     */
    constructor(fragment: Fragment) : this(fragment.activity, fragment, null)

    constructor(fragment: android.support.v4.app.Fragment) : this(fragment.activity, null, fragment)

    /**
     * A fragment takes precedence over the activity, so that fragment receives the result.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int) = when {
        fragment != null -> fragment.startActivityForResult(intent, requestCode)
        supportFragment != null -> supportFragment.startActivityForResult(intent, requestCode)
        else -> activity.startActivityForResult(intent, requestCode)
    }
}
