// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, not served; the real one is ffmpeg
// in native code): a working replacement that hands the playback on to android.media.MediaPlayer. Of the
// ffmpeg options it honours "start-on-prepared", "enable-accurate-seek" and "headers" (request headers such
// as "Referer: ..\r\n"); the others are kept and have no effect. The cache statistic position is the
// buffered position (in ms) that MediaPlayer reports.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final String TAG = "IjkMediaPlayer";

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Object> options = new HashMap<>();
    private boolean prepared;
    private boolean released;
    private int bufferPercent;
    private float speed = 1f;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnTimedTextListener onTimedText;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applySpeed();
                if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                if (longOption("start-on-prepared", 1) != 0) start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChanged != null) {
                    // The sample aspect ratio is always passed as 1:1 here, since MediaPlayer
                    // reports only width and height; real ijkplayer passes the stream's own ratio.
                    onVideoSizeChanged.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onError != null && onError.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info and error codes are MediaPlayer's own, passed on unchanged, so ijkplayer's
                // extra info codes, such as the rotation change, never arrive through this stub.
                return onInfo != null && onInfo.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (onTimedText != null) {
                    onTimedText.onTimedText(IjkMediaPlayer.this,
                            text == null ? null : new IjkTimedText(text.getBounds(), text.getText()));
                }
            }
        });
    }

    /**
     * Unlike ijkplayer, which hands each option to ffmpeg under its category, this stub ignores
     * the category and keys options by name alone, so setting a name again in any category
     * replaces the earlier value.
     */
    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    private long longOption(String name, long def) {
        Object v = options.get(name);
        if (v instanceof Long) return (Long) v;
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /** The "headers" option ("Name: value" lines) as a map. */
    private Map<String, String> headers() {
        Map<String, String> map = new HashMap<>();
        Object v = options.get("headers");
        if (v instanceof String) {
            for (String line : ((String) v).split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return map;
    }

    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        Map<String, String> headers = headers();
        Context ctx = appContext();
        // The headers reach the request only when an application Context is found by reflection
        // and the path has a scheme; otherwise they are dropped without notice, whereas real
        // ijkplayer hands them to ffmpeg with the other options.
        if (!headers.isEmpty() && ctx != null && path != null && path.contains("://")) {
            player.setDataSource(ctx, Uri.parse(path), headers);
        } else {
            player.setDataSource(path);
        }
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException e) {
            Log.w(TAG, "pause in state without playback: " + e);
        }
    }

    @Override
    public void seekTo(long msec) {
        try {
            if (longOption("enable-accurate-seek", 0) != 0) {
                player.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                player.seekTo((int) msec);
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "seek before prepared: " + e);
        }
    }

    @Override
    public void release() {
        released = true;
        prepared = false;
        player.release();
    }

    @Override
    public boolean isPlaying() {
        try {
            return !released && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return released ? 0 : player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return prepared ? player.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** How far (in ms) the media is already loaded. */
    public long getCacheStatisticFilePos() {
        return getDuration() * bufferPercent / 100;
    }

    @Override
    public int getVideoWidth() {
        return released ? 0 : player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return released ? 0 : player.getVideoHeight();
    }

    @Override
    public void setSurface(Surface surface) {
        if (!released) player.setSurface(surface);
    }

    @Override
    public void setVolume(float left, float right) {
        if (!released) player.setVolume(left, right);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (!prepared || released) return;
        try {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            Log.w(TAG, "speed " + speed + " not applied: " + e);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // Real IjkMediaPlayer ignores this call; here it goes to MediaPlayer, which honours it
        // only before preparing.
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedText = listener;
    }
}
