/*
 * Singleton empty read-only map: every lookup misses and every view is empty.
 */
package unnamed

import java.io.Serializable

object EmptyReadOnlyMap: Map<Any?, Void>, Serializable {
    override val entries: Set<Map.Entry<Any?, Void>>
        get() = emptySet()

    override val keys: Set<Any?>
        get() = emptySet()

    override val size: Int
        get() = 0

    override val values: Collection<Void>
        get() = emptyList()

    override fun containsKey(key: Any?): Boolean = false

    override fun containsValue(value: Void): Boolean = false

    /**
     * Equal to any empty map, whatever its class; hashCode 0 matches the entry-hash sum of an
     * empty map.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()

    override fun hashCode(): Int = 0

    override fun isEmpty(): Boolean = true

    override fun toString(): String = "{}"

    override fun get(key: Any?): Void? = null

    /**
     * Deserialization returns the singleton, so identity checks still hold afterwards.
     */
    private fun readResolve(): Any = EmptyReadOnlyMap

    @Suppress("UNUSED")
    private const val serialVersionUID: Long = 8246714829545688274L
}
