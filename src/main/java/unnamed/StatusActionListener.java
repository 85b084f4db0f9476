package unnamed;

/**
 * Told about taps on the status views of a {@link StatusLayoutManager}: the empty view, the error
 * view, and the error view's link to the page of solutions.
 */
public interface StatusActionListener {
    void onStatusEmpty();

    void onStatusError();

    void openSolutionPage();
}
