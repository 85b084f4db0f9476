package unnamed

/**
 * Holds a single referenced value.
 */
class ReferenceHolder(@JvmField val ref: Referent)
