/*
 * Builds the result Intent that the editor hands back. The Builder creates an Intent that already
 * holds the status, and each setter adds one more extra under a key from the companion and returns
 * the builder, so calls chain. Whoever reads the result fetches the extras by the same constant
 * keys.
 */
package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * What the editor gives back, as the extras of an Intent under these keys.
 */
class EditorSDKResult {
    enum class Status { CANCELED, DONE_WITHOUT_EXPORT, EXPORT_DONE }

    class Builder(val status: Status) {
        /**
         * Made at construction, so STATUS is present even when no setter is called.
         */
        val intent: Intent = Intent().putExtra(STATUS, status)

        fun setProduct(product: IMGLYProduct) = apply { intent.putExtra(PRODUCT, product) }

        /**
         * A null Uri is still put, so the key exists and reads back as null.
         */
        fun setSourceUri(sourceUri: Uri?) = apply { intent.putExtra(SOURCE_URI, sourceUri) }

        /**
         * Same as the source: a null result Uri leaves the key present with a null value.
         */
        fun setResultUri(resultUri: Uri?) = apply { intent.putExtra(RESULT_URI, resultUri) }

        fun setSettingsList(settingsList: SettingsList) = apply { intent.putExtra(SETTINGS_LIST, settingsList) }
    }

    companion object {
        const val STATUS = "EDITOR_RESULT_STATUS"
        const val PRODUCT = "EDITOR_RESULT_PRODUCT"
        const val SOURCE_URI = "EDITOR_RESULT_SOURCE_URI"
        const val RESULT_URI = "EDITOR_RESULT_RESULT_URI"
        const val SETTINGS_LIST = "EDITOR_RESULT_SETTINGS_LIST"
    }
}
