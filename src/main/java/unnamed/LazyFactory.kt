/*
 * Creates a synchronized lazy value from a no-argument initializer.
 */
package unnamed

object LazyFactory {
    @JvmStatic
    fun <T> lazy(initializer: NoArgFunction<T>): LazyValue<T> {
        return SynchronizedLazyImpl(initializer)
    }
}
