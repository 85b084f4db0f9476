package unnamed;

/**
 * The callback that every screen hands to {@link ApiManager}.
 */
public abstract class HttpCallback implements ResultListener {

    /**
     * Called when an answer carries a token error (420003 or 420004), besides the
     * "token_error" broadcast that BaseActivity receives.
     */
    public static Runnable tokenExpiredHandler;

    @Override
    public void onFailure(HttpResponse response, String msg) {
    }

    @Override
    public void onRetry(HttpResponse response, String msg) {
    }
}
