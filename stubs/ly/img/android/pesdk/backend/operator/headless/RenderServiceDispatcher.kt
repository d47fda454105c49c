/*
 * Stand-in for the renderer's export service, which is not part of this library. The export
 * writes a copy of the source as the output (no pixel work) off the main thread, then hands the
 * result on: to SaveSettings' callback or, with a broadcast action, as that broadcast.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

object RenderServiceDispatcher {
    @JvmStatic
    fun startExport(context: Context, stateHandler: StateHandler, action: String?, permission: String?) {
        if (action != null) stateHandler.dispatchEvent("EditorSaveSettings.EXPORT_START_IN_BACKGROUND")
        val appContext = context.applicationContext
        val source = stateHandler.getSettingsModel(LoadSettings::class.java).source
        val saveSettings = stateHandler.getSettingsModel(SaveSettings::class.java)
        val output = saveSettings.outputUri
        ThreadUtils.worker.addTask(object : ThreadUtils.SequencedThreadRunnable("Export") {
            override fun run() {
                val resolver = appContext.contentResolver
                resolver.openInputStream(source)!!.use { input -> resolver.openOutputStream(output)!!.use { input.copyTo(it) } }
                ThreadUtils.runOnMainThread {
                    if (action == null) {
                        saveSettings.notifyResultSaved(stateHandler, source, output)
                    } else {
                        val result = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE)
                            .setProduct(stateHandler.product)
                            .setSourceUri(source)
                            .setResultUri(output)
                            .setSettingsList(stateHandler.createSettingsListDump())
                        appContext.sendBroadcast(result.intent.setAction(action), permission)
                    }
                }
            }
        })
    }
}
