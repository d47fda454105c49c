/*
 * Holds the product, the enabled features and one settings model per class; each model is created
 * on its first request and linked back to this list. writeToParcel writes the product, the
 * features, the model count and then, for each model, its class name followed by its values. The
 * private parcel constructor reads the same sequence and rebuilds each model through its Parcel
 * constructor, so the two must stay in step.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import java.util.EnumSet

/**
 * What a caller hands to the editor: the product, the features on, and settings made on first use.
 */
class SettingsList() : Parcelable {
    var product = IMGLYProduct.PESDK
    /**
     * Every feature starts enabled; setFeatureEnabled narrows the set.
     */
    private var features = EnumSet.allOf(Feature::class.java)
    /**
     * Linked, so models are parcelled in the order they were first created.
     */
    private val settings = LinkedHashMap<Class<*>, ImglySettings>()

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private constructor(parcel: Parcel) : this() {
        product = parcel.readSerializable() as IMGLYProduct
        features = parcel.readSerializable() as EnumSet<Feature>
        repeat(parcel.readInt()) {
            // Each model class needs a public constructor that takes a Parcel; the @JvmOverloads
            // constructors of the settings classes provide it.
            join(Class.forName(parcel.readString()!!).getConstructor(Parcel::class.java).newInstance(parcel) as ImglySettings)
        }
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> getSettingsModel(type: Class<T>) =
        (settings[type] ?: join(type.getConstructor().newInstance() as ImglySettings)) as T

    /**
     * onCreate runs after settingsList is set, so a model can already use the product or its
     * siblings there.
     */
    private fun join(model: ImglySettings) = model.also {
        settings[it.javaClass] = it
        it.settingsList = this
        it.onCreate()
    }

    fun hasFeature(feature: Feature) = feature in features

    fun setFeatureEnabled(feature: Feature, enabled: Boolean) {
        if (enabled) features.add(feature) else features.remove(feature)
    }

    @Synchronized
    fun hasChanges() = settings.values.any { it.hasChanges() }

    @Synchronized
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(product)
        dest.writeSerializable(features)
        dest.writeInt(settings.size)
        settings.values.forEach {
            dest.writeString(it.javaClass.name)
            it.writeToParcel(dest, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SettingsList> {
        /**
         * Named CREATOR so the static field that Parcelable requires exists under that name.
         */
        override fun createFromParcel(source: Parcel) = SettingsList(source)

        override fun newArray(size: Int) = arrayOfNulls<SettingsList>(size)
    }
}
