package ly.img.android.pesdk.backend.model.state

import android.graphics.Rect
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The layers of the image; here only which one is selected.
 */
class LayerListSettings {
    var selected: Any? = null
}

/**
 * Whether an export runs, from its start to its finish.
 */
class ProgressState {
    /**
     * Volatile so a write on one thread is seen by readers on others.
     */
    @Volatile
    var isExportRunning = false
        private set

    fun notifyExportStart() {
        isExportRunning = true
    }

    fun notifyExportFinish() {
        isExportRunning = false
    }
}

/**
 * Where the image stands on the editor's screen.
 */
class EditorShowState : ImglyState() {
    var imageRect: Rect? = null
        set(value) {
            field = value
            // Fires on every set, even an equal rect; listeners get no old value.
            stateHandler.dispatchEvent("EditorShowState.IMAGE_RECT")
        }
}
