/*
 * Logs through the orhanobut Logger at debug, info or error level, and refuses tags longer than 23
 * characters.
 */
package unnamed

import com.orhanobut.logger.LogLevel
import com.orhanobut.logger.Logger as AppLogger

object TaggedLogger {
    @JvmStatic
    fun logTagged(tag: String, message: String) {
        // With a 24-character tag, the message is dropped and only a debug note naming the tag is
        // logged.
        if (tag.length > 23) {
            logMessage("TAG长度超出23：$tag")
        } else {
            AppLogger.t(tag).d(message)
        }
    }

    @JvmStatic
    fun logMessage(message: String) {
        AppLogger.d(message)
    }

    @JvmStatic
    fun logTaggedMessage(tag: String, message: String) {
        if (tag.length > 23) {
            logMessage("TAG长度超出23：$tag")
        } else {
            AppLogger.t(tag).i(message)
        }
    }

    @JvmStatic
    fun logRawMessage(message: String) {
        AppLogger.i(message)
    }

    @JvmStatic
    fun logErrorTagged(tag: String, message: String) {
        if (tag.length > 23) {
            // For error logs, the over-length note goes out at info level under the tag AG.
            logTaggedMessage("AG", "TAG长度超出23：$tag")
        } else {
            AppLogger.t(tag).e(message)
        }
    }

    @JvmStatic
    fun disableLogging() {
        // Re-initialises the logger with tag AG and level NONE.
        AppLogger.init("AG").logLevel(LogLevel.NONE)
    }
}
