/*
 * An OkHttp interceptor that logs method and URL under the tag Http before passing the request on,
 * then the status code and elapsed milliseconds once the answer returns.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status and time of its answer.
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        TaggedLogger.logTaggedMessage("Http", "--> " + request.method() + " " + request.url());
        // If proceed throws, only the request line has been logged.
        Response response = chain.proceed(request);
        TaggedLogger.logTaggedMessage("Http", "<-- " + response.code() + " " + request.url()
                + " (" + (System.nanoTime() - start) / 1_000_000 + " ms)");
        return response;
    }
}
