/*
 * Callable property metadata with const and lateinit flags and a getter type.
 */
package unnamed

interface PropertyMetadata<V> : CallableMember<V> {
    val isConst: Boolean

    val isLateinit: Boolean

    interface PropertyGetter<V> : CallableMember<V>, LambdaBase<V>
}
