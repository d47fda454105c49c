/*
 * A full-screen overlay that asks whether to close. show adds it on top of a root ViewGroup; each
 * answer button removes it and reports true or false to the listener. onBackPressed lets the host
 * drop a shown popup without any answer.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.panels.createButton

/**
 * Asks, over the editor's screen, whether to close it; the listener gets the answer.
 */
class ConfirmPopupView(context: Context) : LinearLayout(context) {
    /**
     * setListener must be called before a button is clicked, else answer throws.
     */
    private lateinit var listener: Listener

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 0xE0000000 is out of Int range as a literal, hence toInt().
        setBackgroundColor(0xE0000000.toInt())
        // Clickable, so touches stop here and do not reach the views beneath.
        isClickable = true
        addView(TextView(context).apply { setText(R.string.imgly_confirm_close) })
        addView(createButton(context, android.R.string.ok) { answer(true) })
        addView(createButton(context, android.R.string.cancel) { answer(false) })
    }

    fun setListener(listener: Listener) = apply { this.listener = listener }

    /**
     * root must be a ViewGroup; the popup fills it completely.
     */
    fun show(root: View) = (root as ViewGroup).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    private fun answer(isPositive: Boolean) {
        (parent as ViewGroup).removeView(this)
        listener.onConfirmPopupResult(isPositive)
    }

    fun interface Listener {
        fun onConfirmPopupResult(isPositive: Boolean)
    }

    companion object {
        // Closes a popup shown over root, unanswered.
        @JvmStatic
        fun onBackPressed(root: View): Boolean {
            val group = root as ViewGroup
            // Only direct children of root are searched; false tells the caller that no popup was
            // open, so it can handle back itself.
            val popup = (0 until group.childCount).map(group::getChildAt).find { it is ConfirmPopupView } ?: return false
            group.removeView(popup)
            // The listener is not called, so back means neither yes nor no.
            return true
        }
    }
}
