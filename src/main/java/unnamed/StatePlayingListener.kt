package unnamed

/**
 * Told when the short-video player starts playing.
 */
interface StatePlayingListener {
    fun onPlaying()
}
