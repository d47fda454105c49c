/*
 * Keeps one editor's settings and state models and carries its events. Settings models come from
 * the SettingsList passed in; every other state model is created once per class, and ImglyState
 * models get a back-reference to this handler. Listeners register through an accessor class found
 * by name, and dispatchEvent records each event and forwards it to every accessor.
 * createSettingsListDump copies the settings by writing them to a parcel and reading them back.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import ly.img.android.IMGLYProduct
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * One editor's settings and state models, and the events that they fire to its listeners.
 */
class StateHandler(private val settingsList: SettingsList) {
    /**
     * One instance per class, made on first request.
     */
    private val stateModels = HashMap<Class<*>, Any>()
    private val eventSets = CopyOnWriteArrayList<`$EventSet`>()
    /**
     * Keeps every event ever dispatched, so accessors registered later still receive the names of
     * events they missed.
     */
    private val firedEvents = CopyOnWriteArraySet<String>()

    val product: IMGLYProduct
        get() = settingsList.product

    /**
     * Both lookups go through getStateModel, which routes ImglySettings types to the SettingsList.
     */
    fun <T> getSettingsModel(type: Class<T>) = getStateModel(type)

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> getStateModel(type: Class<T>): T {
        // Settings are not cached here, so they stay the same objects as in the SettingsList
        // passed in.
        if (ImglySettings::class.java.isAssignableFrom(type)) return settingsList.getSettingsModel(type)
        return stateModels.getOrPut(type) {
            // Each class needs a public no-argument constructor; the back-reference is set before
            // the model is returned, so the model can dispatch events at once.
            type.getConstructor().newInstance()!!.also { if (it is ImglyState) it.stateHandler = this }
        } as T
    }

    /**
     * Adds the listener to the `$<SimpleName>_EventAccessor` of its class or nearest superclass.
     */
    fun registerSettingsEventListener(listener: Any) {
        var type: Class<*>? = listener.javaClass
        while (type != null) {
            val accessor = try {
                // Example: for a listener of class a.b.Editor the name tried is
                // a.b.$Editor_EventAccessor; if it is not found, the superclass is tried next.
                Class.forName("${type.name.substringBeforeLast('.')}.$${type.simpleName}_EventAccessor")
            } catch (e: ClassNotFoundException) {
                type = type.superclass
                continue
            }
            val eventSet = accessor.getConstructor().newInstance() as `$EventSet`
            eventSets.add(eventSet)
            eventSet.register(this, firedEvents, listener)
            return
        }
        // Reached only when neither the listener's class nor any superclass has an accessor.
        throw IllegalArgumentException("$listener has no event accessor")
    }

    fun dispatchEvent(event: String) {
        // Recorded even when no accessor is registered yet, so a later registration still sees it.
        firedEvents.add(event)
        eventSets.forEach { it.callEvent(event) }
    }

    fun hasChanges() = settingsList.hasChanges()

    fun createSettingsListDump(): SettingsList {
        // The copy holds only the models created so far, and later edits to the live settings do
        // not reach it.
        val parcel = Parcel.obtain()
        try {
            settingsList.writeToParcel(parcel, 0)
            // Rewinds so the read starts at the first written byte.
            parcel.setDataPosition(0)
            return SettingsList.CREATOR.createFromParcel(parcel)
        } finally {
            // Recycled even when writing or reading throws.
            parcel.recycle()
        }
    }
}
