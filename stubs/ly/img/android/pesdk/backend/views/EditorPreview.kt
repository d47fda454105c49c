/*
 * Stand-in for the renderer's preview, which is not part of this library: it shows the source as
 * it is, and reports its place on the screen once it is laid out.
 */
package ly.img.android.pesdk.backend.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.ui.activity.ImgLyActivity

class EditorPreview(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private val stateHandler = (context as ImgLyActivity).stateHandler

    init {
        setImageURI(stateHandler.getSettingsModel(LoadSettings::class.java).source)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        stateHandler.getStateModel(EditorShowState::class.java).imageRect = Rect(0, 0, width, height)
    }
}
