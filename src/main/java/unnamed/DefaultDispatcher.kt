/*
 * A singleton dispatcher that also holds the dispatcher for blocking IO work and cannot be closed.
 */
package unnamed

/**
 * Default dispatcher; also holds the dispatcher used for IO work.
 */
@Suppress("MemberVisibilityCanBePrivate")
internal object DefaultDispatcher : SchedulerDispatcher() {
    /**
     * The IO parallelism comes from the kotlinx.coroutines.io.parallelism system property when it
     * is set, and otherwise from RangeUtil.atLeast applied to 64 and the processor count.
     */
    @Suppress("EXPERIMENTAL_API_USAGE")
    val ioDispatcher: ExecutorDispatcher = BlockingDispatcher(
            DefaultDispatcher,
            SystemProps.intProperty("kotlinx.coroutines.io.parallelism", RangeUtil.atLeast(64, SystemProps.availableProcessors())),
            "Dispatchers.IO",
            1
    )

    override fun close() {
        throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
    }

    override fun toString(): String = "Dispatchers.Default"
}
