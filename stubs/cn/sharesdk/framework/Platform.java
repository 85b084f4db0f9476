// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform, MobTech, not served): a plain stand-in,
// since sharing is a service. share() sends nothing: it logs what would be shared and, since nothing can be
// shared on this machine, reports an error to the PlatformActionListener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /** A developer key of this platform from the configuration, or null. */
    public String getDevinfo(String key) {
        return ShareSDK.devInfo(getName(), key);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        Log.i(ShareSDK.TAG, "share to " + getName() + ": " + params);
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_SHARE, new IllegalStateException("nothing can be shared to " + getName() + " on this machine"));
            }
        });
    }

    @Override
    public String toString() {
        return getName();
    }

    /** What a share sends. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "title=" + title + ", titleUrl=" + titleUrl + ", text=" + text + ", imageUrl=" + imageUrl
                    + ", url=" + url + ", shareType=" + shareType;
        }
    }
}
