// Stand-in for OkGo's Progress (com.lzy.okgo.model.Progress, not served): the state of one download (status,
// sizes, fraction 0..1, speed in bytes/s, file, the app's extra data). Serializable: the download records
// are stored with it.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public transient long speed;
    public int status = NONE;
    public Serializable extra1;
    public transient Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction + ", "
                + currentSize + "/" + totalSize + ", file=" + filePath + "}";
    }
}
