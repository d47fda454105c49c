/*
 * Tracks which panel fills the tool container and swaps it. setContainer shows the current panel,
 * openMainTool replaces it with a ToolPanel for a tool id from UiConfigMainMenu, and goBackwards
 * returns to the main menu and fires ENTER_GROUND. The notify methods only dispatch click events
 * through the StateHandler, so listeners decide what the clicks do.
 */
package ly.img.android.pesdk.ui.model.state

import android.view.ViewGroup
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.panels.ToolPanel

/**
 * The panel that the editor shows, the main menu or a tool, and the clicks on its controls.
 */
class UiStateMenu : ImglyState() {
    /**
     * Must be set through setContainer before openMainTool or goBackwards, since show throws while
     * it is unset.
     */
    private lateinit var panelContainer: ViewGroup

    /**
     * Starts on the main menu, so the first setContainer shows it.
     */
    var currentTool: AbstractToolPanel = MenuToolPanel()
        private set

    fun setContainer(container: ViewGroup) {
        panelContainer = container
        show()
    }

    fun openMainTool(toolId: String) {
        // An unknown id leaves the current panel in place and shows nothing new.
        val item = stateHandler.getStateModel(UiConfigMainMenu::class.java).toolList.find { it.id == toolId } ?: return
        currentTool = ToolPanel(item)
        show()
    }

    // No tool keeps changes of its own to revert.
    fun goBackwards(revert: Boolean) {
        currentTool = MenuToolPanel()
        show()
        // Fired after the main menu is in place, for both cancel and accept.
        stateHandler.dispatchEvent("UiStateMenu.ENTER_GROUND")
    }

    private fun show() {
        // The old view goes first, so the container holds exactly one panel.
        panelContainer.removeAllViews()
        panelContainer.addView(currentTool.createView(panelContainer, stateHandler))
    }

    fun notifyCloseClicked() = stateHandler.dispatchEvent("UiStateMenu.CLOSE_CLICKED")

    fun notifySaveClicked() = stateHandler.dispatchEvent("UiStateMenu.SAVE_CLICKED")

    fun notifyCancelClicked() = stateHandler.dispatchEvent("UiStateMenu.CANCEL_CLICKED")

    fun notifyAcceptClicked() = stateHandler.dispatchEvent("UiStateMenu.ACCEPT_CLICKED")
}
