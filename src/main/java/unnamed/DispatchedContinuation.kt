/*
 * Pairs a continuation with the dispatcher that should run it. resumeWith does one of three
 * things: it stores the result in state and hands this object to the dispatcher, queues it on an
 * active unconfined event loop, or resumes the wrapped continuation inline with thread context
 * elements set. takeState later reads and clears the stored state. The context is always the
 * wrapped continuation's context. _reusableCancellableContinuation may hold a
 * CancellableContinuationImpl, and isReusable checks requesters against it.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

class DispatchedContinuation<T>(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val continuation: Continuation<T>
) : DispatchedTask<T>(-1), CoroutineStackFrame, Continuation<T> {

    companion object {
        init {
            // Creating the updater checks, when the class loads, that the named field exists, is
            // volatile and is of type Any; otherwise class initialization fails.
            AtomicReferenceFieldUpdater.newUpdater(
                DispatchedContinuation::class.java,
                Any::class.java,
                "_reusableCancellableContinuation"
            )
        }
    }

    /**
     * State stored before handing this continuation to a dispatcher, read back by [takeState].
     */
    @JvmField
    var state: Any? = ContinuationUtils.undefined()

    /**
     * Taken from the wrapped continuation, so the caller-frame chain leads past this wrapper.
     */
    override val callerFrame: CoroutineStackFrame? = continuation as? CoroutineStackFrame

    @JvmField
    val countOrElement = threadContextElements(context)

    @Volatile
    @JvmField
    var _reusableCancellableContinuation: Any? = null

    override fun cancelCompletedResult(takenState: Any?, cause: Throwable) {
        // Only a CompletedWithCancellation state carries a callback; any other state is ignored.
        if (takenState is CompletedWithCancellation) {
            takenState.onCancellation.invoke(cause)
        }
    }

    /**
     * Dispatches the resume when the dispatcher asks for it, otherwise resumes
     * on the current thread inside the unconfined event loop.
     */
    override fun resumeWith(result: Result<T>) {
        val context = continuation.context
        val state = result.toState()
        if (dispatcher.isDispatchNeeded(context)) {
            this.state = state
            // Mode 0 here, versus 1 in resumeCancellableWith, tells the dispatched run which kind
            // of resume it is.
            resumeMode = 0
            dispatcher.dispatch(context, this)
        } else {
            assertionsEnabled()
            val eventLoop = ThreadLocalEventLoop.eventLoop
            if (eventLoop.isUnconfinedLoopActive) {
                this.state = state
                resumeMode = 0
                eventLoop.dispatchUnconfined(this)
            } else {
                // The use count stays raised through the inline resume and the drain below, and is
                // lowered in finally even on failure.
                eventLoop.incrementUseCount(true)
                try {
                    val currentContext = this.context
                    val oldValue = updateThreadContext(currentContext, countOrElement)
                    try {
                        continuation.resumeWith(result)
                    } finally {
                        restoreThreadContext(currentContext, oldValue)
                    }
                    // Runs the events queued during the resume on this thread before returning.
                    while (eventLoop.processUnconfinedEvent()) {}
                } catch (e: Throwable) {
                    handleFatalException(e, null)
                } finally {
                    eventLoop.decrementUseCount(true)
                }
            }
        }
    }

    /**
     * Returns the stored state and resets it to the undefined marker.
     */
    override fun takeState(): Any? {
        val result = state
        // With assertions enabled, taking state twice without a store in between fails here.
        if (assertionsEnabled() && result === ContinuationUtils.undefined()) {
            throw AssertionError()
        }
        // Reset so that a later take cannot see the same state again.
        state = ContinuationUtils.undefined()
        return result
    }

    val reusableCancellableContinuation: CancellableContinuationImpl<*>?
        get() = _reusableCancellableContinuation as? CancellableContinuationImpl<*>

    /**
     * False when nothing is stored; when a continuation is stored, true only for [requester];
     * any other stored value counts as reusable.
     */
    fun isReusable(requester: CancellableContinuationImpl<*>): Boolean {
        val value = _reusableCancellableContinuation ?: return false
        if (value is CancellableContinuationImpl<*>) return value === requester
        return true
    }

    override fun toString(): String =
        "DispatchedContinuation[$dispatcher, ${continuation.toDebugString()}]"

    override val delegate: Continuation<T>
        get() = this

    override fun getStackTraceElement(): StackTraceElement? = null

    override val context: CoroutineContext
        get() = continuation.context
}
