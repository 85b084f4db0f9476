/*
 * Each method runs String.format on its arguments, so a bad pattern throws IllegalFormatException;
 * nothing is returned or written out.
 */
package unnamed;

public class LogFormatter {
    public static boolean enabled = true;

    public static void logFormatDebug(String format, Object... args) {
        String.format(format, args);
    }

    public static void logFormatInfo(String format, Object... args) {
        String.format(format, args);
    }

    public static void logFormatError(String format, Object... args) {
        String.format(format, args);
    }
}
