package unnamed

import okhttp3.OkHttpClient

/**
 * The OkHttp client last built for the domain check, shared with whoever needs a plain client.
 */
object HttpClientHolder {
    var client: OkHttpClient? = null
}
