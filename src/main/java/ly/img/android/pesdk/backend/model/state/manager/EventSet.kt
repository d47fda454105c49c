/*
 * Base of the accessors through which listeners receive events. StateHandler makes one accessor
 * per registered listener, and register links it to the handler, copies the names of the events
 * already fired, and adds the listener. callEvent later finds the subclass's $callEvent method for
 * an event by its name and invokes it on the main thread for each added object.
 */
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.utils.ThreadUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands a StateHandler's events to the added objects through its subclass's $callEvent methods.
 */
abstract class `$EventSet` {
    /**
     * The events that already fired before the objects were added.
     */
    @JvmField
    protected val initStates = HashSet<String>()
    /**
     * Copy-on-write, so callEvent can iterate while add runs on another thread.
     */
    private val objects = CopyOnWriteArrayList<Any>()
    /**
     * Set by register; calls that reach the handler throw before that.
     */
    internal lateinit var stateHandler: StateHandler

    @Synchronized
    open fun add(rawObject: Any) {
        objects.add(rawObject)
    }

    abstract fun getSyncronEventNames(): Array<String>

    abstract fun getMainThreadEventNames(): Array<String>

    fun <T> getStateModel(type: Class<T>) = stateHandler.getStateModel(type)

    internal fun callEvent(event: String) {
        // Only events that the subclass lists for the main thread are delivered; others are
        // dropped here.
        if (event !in getMainThreadEventNames()) return
        // Example: EditorShowState.IMAGE_RECT becomes
        // $callEvent_EditorShowState_IMAGE_RECT_MAIN_TREAD; first throws if the subclass has no
        // such public method.
        val method = javaClass.methods.first { it.name == "\$callEvent_${event.replace('.', '_')}_MAIN_TREAD" }
        // Each object gets its own run, with this accessor as the receiver and the object as the
        // argument; it runs at once when already on the main thread, else it is posted.
        objects.forEach { ThreadUtils.runOnMainThread { method.invoke(this, it) } }
    }

    internal fun register(stateHandler: StateHandler, firedEvents: Set<String>, listener: Any) {
        this.stateHandler = stateHandler
        // Filled before add, so an add override already sees the events fired earlier.
        initStates.addAll(firedEvents)
        add(listener)
    }
}
