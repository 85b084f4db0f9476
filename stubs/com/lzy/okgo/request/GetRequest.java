// Stand-in for OkGo's GetRequest (com.lzy.okgo.request.GetRequest, not served): an HTTP GET of a URL, as
// OkGo.get(url) makes it; the download task runs it with OkHttp.
package com.lzy.okgo.request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
