package unnamed;

/**
 * Told when the user taps "retry" on the error view of a {@link StatusLayoutManager}.
 */
public interface StatusRetryListener {
    void onStatusRetry();
}
