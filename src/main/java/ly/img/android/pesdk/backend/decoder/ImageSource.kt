/*
 * Wraps a drawable resource id so a serializable item can carry an icon and turn it into a
 * Drawable later, against whatever Context is at hand.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.Context
import java.io.Serializable

/**
 * An image of the editor's own resources.
 */
class ImageSource private constructor(private val drawableRes: Int) : Serializable {
    /**
     * Resolved again on each call; nothing is cached here.
     */
    fun getDrawable(context: Context) = context.getDrawable(drawableRes)

    companion object {
        @JvmStatic
        fun create(drawableRes: Int) = ImageSource(drawableRes)
    }
}
