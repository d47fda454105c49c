package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.all.R

/**
 * The style that the editor's screen takes.
 */
class UiConfigTheme @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * Configuration only, so changing the theme never counts as an edit.
     */
    var theme by ValueImp(this, R.style.Imgly_Theme, Int::class.java, RevertStrategy.NONE, true)
}

/**
 * When the editor opens with the transform tool: always, or while the crop does not match the
 * aspect that TransformSettings forces.
 */
class UiConfigAspect @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    var forceCropMode by ValueImp(
        this, ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED, ForceCrop::class.java, RevertStrategy.NONE, true
    )

    enum class ForceCrop {
        // Example: forced aspect 1 with crop 1 opens the tool only under SHOW_TOOL_ALWAYS.
        SHOW_TOOL_ALWAYS, SHOW_TOOL_WHEN_CROP_UNMATCHED
    }
}
