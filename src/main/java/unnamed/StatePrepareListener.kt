package unnamed

/**
 * Told when the short-video player has prepared its source.
 */
interface StatePrepareListener {
    fun onStatePrepare()
}
