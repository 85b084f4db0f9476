package unnamed;

/**
 * A request that got no usable answer: its API path, the HTTP status (0 when there was no
 * connection) and why it failed.
 */
public class HttpResponse {
    private final String url;
    private final int httpCode;
    private final String message;

    public HttpResponse(String url, int httpCode, String message) {
        this.url = url;
        this.httpCode = httpCode;
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HttpResponse{url='" + url + "', httpCode=" + httpCode + ", message='" + message + "'}";
    }
}
