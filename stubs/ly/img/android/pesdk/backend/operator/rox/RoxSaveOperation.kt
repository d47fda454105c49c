/*
 * Stand-in for the renderer's save operation, which is not part of this library: it only counts
 * the holders of its low-priority background encoding.
 */
package ly.img.android.pesdk.backend.operator.rox

object RoxSaveOperation {
    @get:JvmStatic
    @Volatile
    var lowPriorityBackgroundEncodingHolders = 0
        private set

    @JvmStatic
    @Synchronized
    fun acquireLowPriorityBackgroundEncoding() {
        lowPriorityBackgroundEncodingHolders++
    }

    @JvmStatic
    @Synchronized
    fun releaseLowPriorityBackgroundEncoding() {
        lowPriorityBackgroundEncodingHolders--
    }
}
