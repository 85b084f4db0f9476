/*
 * Thin wrappers over the orhanobut Logger that log debug, tagged info and untagged info messages.
 */
package unnamed

import com.orhanobut.logger.Logger as AppLogger

object LogUtils {
    @JvmStatic
    fun logMessage(message: String) {
        AppLogger.d(message)
    }

    @JvmStatic
    fun logTagged(
        tag: String,
        message: String
    ) {
        AppLogger.t(tag).i(message)
    }

    @JvmStatic
    fun logSimple(message: String) {
        AppLogger.i(message)
    }
}
