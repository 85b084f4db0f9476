package unnamed;

/**
 * What a request through {@link BaseApiManager} reports back, on the main thread.
 * <ul>
 * <li>{@link #onResult}: the server answered with its envelope {@code {"code","msg","data"}};
 * {@code data} is the envelope's data as JSON text ("" when absent), {@code url} the API path,
 * {@code code} the envelope code (2000 = success; 420003 token expired, 420004 logged in
 * elsewhere) and {@code msg} its message.</li>
 * <li>{@link #onFailure}: no usable answer (no connection, an HTTP error status or a body that is
 * no envelope).</li>
 * <li>{@link #onRetry}: the user asked to send the failed request again.</li>
 * </ul>
 */
public interface ResultListener {

    void onResult(String data, String url, int code, String msg);

    void onFailure(HttpResponse response, String msg);

    void onRetry(HttpResponse response, String msg);
}
