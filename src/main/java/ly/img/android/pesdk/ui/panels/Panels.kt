/*
 * Builds the views of the two panel kinds that UiStateMenu puts into its container. MenuToolPanel
 * reads UiStateMenu and UiConfigMainMenu from the StateHandler and lays out a row of close, the
 * quick options and save above a horizontally scrolling row of tool buttons, each of which opens
 * its tool by id. ToolPanel shows the tool's name between cancel and accept. Every button only
 * calls a notify or open method on UiStateMenu, so what a click does is up to that state's
 * listeners.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ToolItem

/**
 * A panel of the editor's menu: the main menu or an open tool.
 */
abstract class AbstractToolPanel {
    /**
     * Neither panel here overrides it, so both report true.
     */
    open fun isCancelable() = true

    abstract fun createView(parent: ViewGroup, stateHandler: StateHandler): View
}

/**
 * Shared by the panels and ConfirmPopupView; the label is a string resource, and the tests find
 * buttons by that text.
 */
fun createButton(context: Context, textRes: Int, listener: View.OnClickListener) = Button(context).apply {
    setText(textRes)
    setOnClickListener(listener)
}

/**
 * The main menu: close, the quick options and save above the tools of UiConfigMainMenu.
 */
class MenuToolPanel : AbstractToolPanel() {
    override fun createView(parent: ViewGroup, stateHandler: StateHandler): View {
        val context = parent.context
        // getStateModel caches per class, so the buttons act on the same UiStateMenu that holds
        // the container.
        val menuState = stateHandler.getStateModel(UiStateMenu::class.java)
        val menuConfig = stateHandler.getStateModel(UiConfigMainMenu::class.java)
        val options = LinearLayout(context)
        options.addView(createButton(context, R.string.imgly_close) { menuState.notifyCloseClicked() })
        // Each quick option builds its own view, in list order, between close and save.
        menuConfig.quickOptionsList.forEach { options.addView(it.createView(context)) }
        options.addView(createButton(context, R.string.imgly_save) { menuState.notifySaveClicked() })
        val tools = LinearLayout(context)
        // Each click passes the tool's id, which openMainTool looks up again in the same list.
        menuConfig.toolList.forEach { tool ->
            val button = createButton(context, tool.nameRes) { menuState.openMainTool(tool.id) }
            // The icon sits above the label.
            button.setCompoundDrawablesWithIntrinsicBounds(null, tool.icon.getDrawable(context), null, null)
            tools.addView(button)
        }
        // Child 0 is the options row and child 1 the scroll view that holds the tools row; the
        // start test walks this layout by index.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(options)
            addView(HorizontalScrollView(context).apply { addView(tools) })
        }
    }
}

/**
 * An open tool: its name between cancel and accept. No tool has content of its own here.
 */
class ToolPanel(private val item: ToolItem) : AbstractToolPanel() {
    /**
     * Nothing of the tool's own is shown, only its name and the two buttons.
     */
    override fun createView(parent: ViewGroup, stateHandler: StateHandler): View {
        val context = parent.context
        val menuState = stateHandler.getStateModel(UiStateMenu::class.java)
        val name = TextView(context).apply {
            setText(item.nameRes)
            gravity = Gravity.CENTER
        }
        return LinearLayout(context).apply {
            addView(createButton(context, android.R.string.cancel) { menuState.notifyCancelClicked() })
            // Zero width with weight 1 lets the name fill the room between the two buttons.
            addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(createButton(context, android.R.string.ok) { menuState.notifyAcceptClicked() })
        }
    }
}
