package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs work on the main thread, or off it on a worker that runs its tasks one after another.
 */
object ThreadUtils {
    @JvmStatic
    val worker = Worker()

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    @JvmStatic
    fun runOnMainThread(runnable: MainThreadRunnable) {
        // On the main thread it runs before this returns; elsewhere it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
    }

    fun interface MainThreadRunnable : Runnable

    abstract class SequencedThreadRunnable(name: String) : Runnable

    class Worker {
        /**
         * One thread: tasks run one at a time, in the order they were added.
         */
        private val executor = Executors.newSingleThreadExecutor()

        fun addTask(task: SequencedThreadRunnable) = executor.execute(task)
    }
}
