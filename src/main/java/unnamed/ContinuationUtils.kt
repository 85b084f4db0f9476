/*
 * Holds marker symbols and a cancellable resume for continuations. resumeCancellableWith takes the
 * same three paths as DispatchedContinuation.resumeWith (dispatch, queue on an active unconfined
 * loop, or run inline), but it sets resume mode 1 and checks the context's Job before resuming
 * inline.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation

object ContinuationUtils {
    private val REUSABLE_CLAIMED = Symbol("REUSABLE_CLAIMED")
    @JvmField
    val UNDEFINED = Symbol("UNDEFINED")

    @JvmStatic
    fun undefined() = UNDEFINED

    /**
     * Resumes a [DispatchedContinuation] through its dispatcher, or on the current thread when
     * no dispatch is needed; if the context's job is no longer active it resumes with the
     * job's cancellation exception instead. Any other continuation is resumed directly.
     */
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic
    fun <T> Continuation<T>.resumeCancellableWith(result: Result<T>, onCancellation: ((cause: Throwable) -> Unit)? = null) {
        if (this is DispatchedContinuation) {
            val state = result.toState(onCancellation)
            if (dispatcher.isDispatchNeeded(context)) {
                this.state = state
                // Mode 1 here, where DispatchedContinuation.resumeWith sets 0, marks the
                // dispatched run as the cancellable kind.
                resumeMode = 1
                dispatcher.dispatch(context, this)
            } else {
                assertionsEnabled()
                val eventLoop = ThreadLocalEventLoop.eventLoop
                if (eventLoop.isUnconfinedLoopActive) {
                    this.state = state
                    resumeMode = 1
                    eventLoop.dispatchUnconfined(this)
                } else {
                    // The use count is raised before the inline run and lowered in finally, so the
                    // loop counts as in use for the whole run, even if it throws.
                    eventLoop.incrementUseCount(true)
                    try {
                        val job = context[Job]
                        val cancelled: Boolean
                        if (job != null && !job.isActive) {
                            val cause = job.getCancellationException()
                            cancelCompletedResult(state, cause)
                            // This calls the DispatchedContinuation's own resumeWith with the
                            // cancellation failure, not the wrapped continuation directly.
                            resumeWith(Result.failure(cause))
                            cancelled = true
                        } else {
                            cancelled = false
                        }
                        if (!cancelled) {
                            val currentContext = context
                            // Thread context elements are installed for the resume and restored in
                            // finally, even when the resume throws.
                            val oldValue = updateThreadContext(currentContext, countOrElement)
                            try {
                                continuation.resumeWith(result)
                            } finally {
                                restoreThreadContext(currentContext, oldValue)
                            }
                        }
                        // Runs any events queued on the loop during the resume before returning.
                        while (eventLoop.processUnconfinedEvent()) {}
                    } catch (e: Throwable) {
                        // Any throwable from the inline path goes to handleFatalException instead
                        // of propagating.
                        handleFatalException(e, null)
                    } finally {
                        eventLoop.decrementUseCount(true)
                    }
                }
            }
        } else {
            resumeWith(result)
        }
    }
}
