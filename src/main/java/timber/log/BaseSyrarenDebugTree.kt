package timber.log

import android.annotation.SuppressLint
import android.util.Log

abstract class BaseSyrarenDebugTree : Timber.DebugTree() {

    companion object {

        private val classesToIgnoreInStackTrace = listOf(
            Timber::class.java.name,
            Timber.Forest::class.java.name,
            Timber.Tree::class.java.name,
            Timber.DebugTree::class.java.name,
            BaseSyrarenDebugTree::class.java.name
        )
    }

    override fun isLoggable(tag: String?, priority: Int) =
        checkModule() && isDebug() && (isLogEnabled() || checkPriority(priority))

    // Only the application's own classes may log; the first caller outside the logging classes decides
    private fun checkModule(): Boolean {
        val stackTrace = Throwable().stackTrace
        val trace = stackTrace
            .filter { !classesToIgnoreInStackTrace.contains(it.className) }
            .elementAtOrNull(0)

        // When every frame belongs to the logging classes, no caller is found and logging is
        // allowed. Matching is a plain prefix test on the class name.
        return trace?.className?.startsWith(getApplicationId()) ?: true
    }

    protected open fun checkPriority(priority: Int) = !(priority == Log.VERBOSE || priority == Log.DEBUG)

    /**
     * @return id of the application whose classes are allowed to log
     */
    protected abstract fun getApplicationId(): String

    /**
     * @return whether logging is allowed at all
     */
    protected abstract fun isDebug(): Boolean

    /**
     * @return whether verbose and debug messages are logged too
     */
    protected abstract fun isLogEnabled(): Boolean

    @SuppressLint("LogNotTimber")
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Prefixes the calling thread's name, e.g. "[main] Sync done".
        super.log(priority, tag, "[" + Thread.currentThread().name + "] " + message, t)
    }
}
