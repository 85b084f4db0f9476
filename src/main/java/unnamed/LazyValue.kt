/*
 * Holder that exposes a single read-only value of type T.
 */
package unnamed

interface LazyValue<out T> {
    val value: T
}
