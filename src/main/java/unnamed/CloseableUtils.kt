package unnamed

import java.io.Closeable
import java.io.IOException

object CloseableUtils {
    /**
     * Closes this [Closeable]. When [cause] is set, a failure while closing is added to it
     * as suppressed instead of being thrown.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun Closeable?.closeFinally(cause: Throwable?) {
        // A null receiver does nothing.
        when {
            this == null -> return
            // Without a cause, a failure while closing propagates to the caller.
            cause == null -> close()
            else ->
                try {
                    close()
                } catch (e2: Throwable) {
                    // The original cause stays the primary exception, and the close failure is
                    // attached to it.
                    cause.addSuppressed(e2)
                }
        }
    }
}
