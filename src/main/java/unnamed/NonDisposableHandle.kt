package unnamed

/**
 * A handle for which disposing and cancelling have no effect.
 */
internal object NonDisposableHandle : ReleasableHandle, CancelHandle {
    override fun dispose() {}
    override fun tryCancel(cause: Throwable): Boolean = false
    override fun toString(): String = "NonDisposableHandle"
}
