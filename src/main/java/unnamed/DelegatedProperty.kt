/*
 * Property metadata that also exposes its delegate, its current value and a getter.
 */
package unnamed

interface DelegatedProperty<V> : PropertyMetadata<V>, NoArgFunction<V> {
    val delegate: Any?
    fun get(): V
    val getter: DelegatedPropertyGetter<V>

    interface DelegatedPropertyGetter<V> : PropertyMetadata.PropertyGetter<V>, NoArgFunction<V>
}
