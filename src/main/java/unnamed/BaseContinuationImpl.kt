/*
 * Drives a chain of continuations. resumeWith runs the current frame's invokeSuspend; when the
 * frame finishes rather than suspends, its result goes to the completion. Completions that are
 * themselves BaseContinuationImpl continue in the same loop, and the first completion of any other
 * kind is resumed directly, which ends the loop.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Base class for continuations that run their body in [invokeSuspend]
 * and pass the outcome on to their [completion].
 */
abstract class BaseContinuationImpl(
    public val completion: Continuation<Any?>?
) : Continuation<Any?>, CoroutineStackFrame, Serializable {
    final override fun resumeWith(result: Result<Any?>) {
        // Loops instead of recursing, so chained completions keep the stack flat
        var current = this
        var param = result
        while (true) {
            probeCoroutineResumed(current)

            with(current) {
                // completion must be non-null by the time a frame runs; a null completion throws
                // here.
                val completion = completion!!
                val outcome: Result<Any?> =
                    try {
                        val outcome = invokeSuspend(param)
                        // On suspension the loop exits without touching completion; the chain
                        // waits until resumeWith is called again.
                        if (outcome === COROUTINE_SUSPENDED) return
                        Result.success(outcome)
                    } catch (exception: Throwable) {
                        // A thrown exception becomes a failure result that is passed on instead of
                        // being rethrown to the caller.
                        Result.failure(exception)
                    }
                // Runs after the body has finished with either a value or an exception; the
                // default does nothing.
                releaseIntercepted()
                if (completion is BaseContinuationImpl) {
                    current = completion
                    param = outcome
                } else {
                    completion.resumeWith(outcome)
                    return
                }
            }
        }
    }

    /**
     * Subclasses that need create must override it; the base version always throws.
     */
    public open fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
    }

    override val callerFrame: CoroutineStackFrame?
        get() = completion as? CoroutineStackFrame

    abstract fun invokeSuspend(result: Result<Any?>): Any?

    public override fun getStackTraceElement(): StackTraceElement? = getStackTraceElementImpl(this)

    open fun releaseIntercepted() {}

    public override fun toString(): String {
        // Falls back to the class name when no stack trace element is available.
        val stackTraceElement = getStackTraceElement() ?: this::class.java.name
        return "Continuation at $stackTraceElement"
    }
}
