/*
 * Defines three settings models, each an ImglySettings whose properties are ValueImp delegates,
 * which a SettingsList creates on first use or rebuilds from a Parcel. The first holds the source
 * to open. The second holds the save policy and output target: it decides from the policy whether
 * an export must run, asking the owning SettingsList for changes under the two if-necessary
 * policies, and it keeps one callback that the export notifies. The third compares the forced and
 * the current crop aspect to tell whether a forced crop is still outstanding.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The source that the editor opens, and whether it must be kept.
 */
class LoadSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * RevertStrategy.NONE keeps the source out of hasChanges, so setting it never makes the image
     * count as edited.
     */
    var source by ValueImp<Uri>(this, null, Uri::class.java, RevertStrategy.NONE, true)

    /**
     * Also NONE, so protecting the source is configuration and not a change.
     */
    var isDeleteProtectedSource by ValueImp(this, false, Boolean::class.java, RevertStrategy.NONE, true)
}

/**
 * What a save gives back, and where an export writes its output.
 */
class SaveSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * The default always exports, whether or not anything changed.
     */
    var savePolicy by ValueImp(
        this, SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT, SavePolicy::class.java, RevertStrategy.NONE, true
    )

    var outputUri by ValueImp<Uri>(this, null, Uri::class.java, RevertStrategy.NONE, true)

    private var resultCallback: OnResultSaved? = null

    /**
     * Needs settingsList, which SettingsList.join sets. Example:
     * KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY with cropAspect 2f gives true, because cropAspect
     * is PRIMITIVE and differs from its null default; with cropAspect still null it gives false.
     */
    fun isExportNecessary() = when (savePolicy) {
        SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT, SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT -> true
        SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY,
        SavePolicy.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY -> settingsList!!.hasChanges()
        SavePolicy.RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST -> false
    }

    /**
     * Holds only the latest callback; a second call replaces the first.
     */
    fun saveResult(callback: OnResultSaved) {
        resultCallback = callback
    }

    /**
     * Called by the export once it has written its output.
     */
    fun notifyResultSaved(state: StateHandler, inputPath: Uri, outputPath: Uri) {
        // Does nothing when saveResult was never called.
        resultCallback?.onResultSaved(state, inputPath, outputPath)
    }

    fun interface OnResultSaved {
        fun onResultSaved(state: StateHandler, inputPath: Uri, outputPath: Uri)
    }

    enum class SavePolicy {
        KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT,
        KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY,
        RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST,
        RETURN_ALWAYS_ONLY_OUTPUT,
        RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY
    }
}

/**
 * The aspect ratio that the caller forces, and the current crop's (null: uncropped).
 */
class TransformSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    var forceCropAspect by ValueImp<Float?>(this, null, Float::class.javaObjectType, RevertStrategy.NONE, true)

    /**
     * PRIMITIVE, so any crop other than the null default counts as a change in hasChanges.
     */
    var cropAspect by ValueImp<Float?>(this, null, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true)

    /**
     * Example: forced 1f with crop null gives true; forced 1f with crop 1f gives false, since
     * boxed floats compare by equals; with no forced aspect the result is false.
     */
    fun needForceCrop() = forceCropAspect != null && forceCropAspect != cropAspect
}
