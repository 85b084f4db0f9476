/*
 * Logging contract with one method per severity, from verbose to fatal, each taking a tag and a
 * message.
 */
package unnamed;

public interface Logger {
    void logVerbose(String tag, String msg);

    void logDebug(String tag, String msg);

    void logInfo(String tag, String msg);

    void logWarn(String tag, String msg);

    void logError(String tag, String msg);

    void logFatal(String tag, String msg);
}
