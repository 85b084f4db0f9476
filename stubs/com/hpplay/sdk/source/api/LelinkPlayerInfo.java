// Stand-in for the Lelink cast SDK's LelinkPlayerInfo (com.hpplay.sdk.source.api, not served): what to play on
// the cast device (media type, URL, request headers as JSON, start position in seconds, loop mode).
package com.hpplay.sdk.source.api;

public class LelinkPlayerInfo {
    private int type;
    private String url;
    private String header;
    private int startPosition;
    private int loopMode;

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public String getUrl() {
        return url;
    }

    public int getStartPosition() {
        return startPosition;
    }

    @Override
    public String toString() {
        return "type=" + type + " url=" + url + " header=" + header + " start=" + startPosition + " loop=" + loopMode;
    }
}
