/*
 * Passes a coroutine exception to every handler registered through ServiceLoader, then to the
 * current thread's uncaught exception handler.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext

object GlobalExceptionHandlers {

    @JvmStatic
    fun handleCoroutineException(context: CoroutineContext, e: Throwable) {
        for (handler in handlers) {
            try {
                handler.handleException(context, e)
            } catch (e2: Throwable) {
                val thread = Thread.currentThread()
                thread.uncaughtExceptionHandler.uncaughtException(thread, CoroutineExceptions.combineExceptions(e, e2))
            }
        }

        // Runs after all handlers, so the thread's handler always receives the original exception.
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler.uncaughtException(thread, e)
    }

    /**
     * Loaded once, with the handler interface's own class loader, when the object is first used.
     */
    @JvmField
    val handlers: List<CoroutineExceptionHandler> = ServiceLoader.load(
        CoroutineExceptionHandler::class.java,
        CoroutineExceptionHandler::class.java.classLoader
    ).iterator().asSequence().toList()

}
