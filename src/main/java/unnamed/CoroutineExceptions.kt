/*
 * Routes a coroutine exception to the context's CoroutineExceptionHandler if there is one,
 * otherwise to GlobalExceptionHandlers.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

object CoroutineExceptions {
    @JvmStatic
    fun handleException(context: CoroutineContext, e: Throwable) {
        try {
            context[CoroutineExceptionHandler]?.let {
                it.handleException(context, e)
                return
            }
        } catch (e2: Throwable) {
            // If the context's handler itself throws, both exceptions are combined and sent to the
            // global handlers.
            GlobalExceptionHandlers.handleCoroutineException(context, combineExceptions(e, e2))
            return
        }

        GlobalExceptionHandlers.handleCoroutineException(context, e)
    }

    @JvmStatic
    fun combineExceptions(e: Throwable, e2: Throwable): Throwable {
        if (e === e2) return e

        // The handler's failure becomes the cause and the original is attached as suppressed;
        // passing the same object twice returns it unchanged.
        val combined = RuntimeException("Exception while trying to handle coroutine exception", e2)

        combined.addSuppressed(e)

        return combined
    }
}
