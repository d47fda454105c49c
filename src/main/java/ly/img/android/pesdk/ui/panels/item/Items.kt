package ly.img.android.pesdk.ui.panels.item

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Space
import ly.img.android.pesdk.backend.decoder.ImageSource
import java.io.Serializable

/**
 * A tool of the main menu.
 */
class ToolItem(val id: String, val nameRes: Int, val icon: ImageSource) : Serializable

/**
 * An item of the main menu's quick options.
 */
abstract class OptionItem : Serializable {
    /**
     * Called on each menu build, so each call must return a new view.
     */
    abstract fun createView(context: Context): View
}

/**
 * Empty room between the quick options.
 */
class SpaceFillItem(private val weight: Int) : OptionItem() {
    override fun createView(context: Context): View =
        Space(context).apply { layoutParams = LinearLayout.LayoutParams(0, 0, weight.toFloat()) }
}

/**
 * An undo (id 0) or redo (id 1) control, dimmed while disabled.
 */
class HistoryOption(id: Int, private val iconRes: Int, private val enabled: Boolean) : OptionItem() {
    override fun createView(context: Context): View = ImageButton(context).apply {
        setImageResource(iconRes)
        isEnabled = enabled
        // 80 of 255 dims the icon while disabled; 255 is fully opaque.
        imageAlpha = if (enabled) 255 else 80
    }
}
