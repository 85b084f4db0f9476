/*
 * Declares five log levels, named i, d, w, e and v.
 */
package unnamed;

public enum LogLevel {
    i,
    d,
    w,
    e,
    v
}
