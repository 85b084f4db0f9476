/*
 * Contract for components that report whether swipe-back is supported.
 */
package unnamed;

public interface SwipeBackable {
    boolean supportsSwipeBack();
}
