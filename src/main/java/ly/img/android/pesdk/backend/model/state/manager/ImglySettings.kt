/*
 * Base of the settings models whose properties are ValueImp delegates. Each delegate appends
 * itself to values as it is constructed, so the order in which the properties are declared fixes
 * both the order writeToParcel writes them in and the order a parcel constructor reads them back
 * in. The settingsList back-reference, set when a SettingsList joins the model, supplies the
 * product, the features and sibling models. hasChanges and hasNonDefaults compare each value with
 * its default.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import java.io.Serializable
import kotlin.reflect.KProperty

/**
 * Base of the settings that a SettingsList holds; their ValueImps go through a Parcel in order.
 */
abstract class ImglySettings(private val parcel: Parcel?) : Parcelable {
    /**
     * In the order the delegates were constructed, which is property declaration order.
     */
    private val values = ArrayList<ValueImp<*>>()

    /**
     * Set by SettingsList.join; null until then, and product, hasFeature and getStateModel throw
     * while it is.
     */
    var settingsList: SettingsList? = null

    val product: IMGLYProduct
        get() = settingsList!!.product

    open fun onCreate() {}

    fun hasFeature(feature: Feature) = settingsList!!.hasFeature(feature)

    fun <T> getStateModel(type: Class<T>): T = settingsList!!.getSettingsModel(type)

    /**
     * NONE values are configuration and never count. Example: cropAspect 2f against its null
     * default counts; a source Uri against its null default does not.
     */
    open fun hasChanges() = values.any { it.revertStrategy != RevertStrategy.NONE && it.value != it.default }

    /**
     * Unlike hasChanges, counts NONE values too.
     */
    open fun hasNonDefaults() = values.any { it.value != it.default }

    override fun describeContents() = 0

    /**
     * Writes only the values, with no class name; SettingsList writes the class name first so the
     * reader knows which constructor to call.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = values.forEach { it.write(dest) }

    class ValueImp<T>(
        settings: ImglySettings,
        val default: T?,
        private val type: Class<T & Any>,
        val revertStrategy: RevertStrategy,
        isWriteable: Boolean
    ) {
        /**
         * With a parcel, each delegate reads its own value while the properties initialise, in the
         * same order write used; without one the default applies.
         */
        var value: T? = if (settings.parcel == null) default else read(settings.parcel)

        init {
            // Registration order equals declaration order, which keeps write and read in step;
            // reordering properties breaks parcels written before the change.
            settings.values.add(this)
        }

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value as T

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
        }

        /**
         * Decided by the declared type, not by the runtime value, so write and read always pick
         * the same Parcel method, even for null.
         */
        private fun isParcelable() = Parcelable::class.java.isAssignableFrom(type)

        /**
         * Parcelable types go through writeParcelable, everything else through writeSerializable,
         * so a value of any other type must be Serializable.
         */
        internal fun write(dest: Parcel) =
            if (isParcelable()) dest.writeParcelable(value as Parcelable?, 0) else dest.writeSerializable(value as Serializable?)

        /**
         * The declared type's class loader is passed so readParcelable can load the stored class.
         */
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        private fun read(source: Parcel) =
            (if (isParcelable()) source.readParcelable<Parcelable>(type.classLoader) else source.readSerializable()) as T?
    }
}
