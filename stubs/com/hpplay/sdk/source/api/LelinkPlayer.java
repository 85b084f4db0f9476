// Stand-in for the Lelink cast SDK's LelinkPlayer (com.hpplay.sdk.source.api, not served): a plain stand-in,
// since a cast device is a device. It plays nothing: it keeps every command it receives and the device
// state (connected devices, current URL, playing, position, volume), and calls the listeners back on the
// main thread as a device would (connected, loading/started, paused, stopped, seek, position, volume).
// A stopped cast has ended, as the app's callers take it: stop() leaves no device connected.
// Tests read getCommands()/getCurrentUrl() and may end the playback with completePlayback().
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the command log, the last URL and the list of every player ever built in static fields, so
 * a test can read what any instance did, while each instance keeps its own connection list, play
 * state, position and volume; start() and resume() run a one-second tick that adds one to the
 * position while playing, and pause(), stop() and completePlayback() end it. Unlike a real cast
 * device, which reports the media's length, each onPositionUpdate call here passes 0 as the
 * duration.
 */
public class LelinkPlayer {
    private static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private static final List<LelinkPlayer> players = new ArrayList<>();
    private static volatile String currentUrl;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LelinkServiceInfo> connected = new ArrayList<>();
    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;
    private LelinkPlayerInfo dataSource;
    private boolean playing;
    private long position;
    private int volume = 50;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            position++;
            ILelinkPlayerListener l = playerListener;
            if (l != null) l.onPositionUpdate(0, position);
            main.postDelayed(this, 1000);
        }
    };

    public LelinkPlayer(Context context) {
        synchronized (players) {
            players.add(this);
        }
    }

    /** Every command the device received, oldest first, e.g. "connect 本机测试电视", "start http://..". */
    public static List<String> getCommands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** The URL last handed to the device, or null. */
    public static String getCurrentUrl() {
        return currentUrl;
    }

    /** The device reaches the end of the video: playing players report completion. */
    public static void completePlayback() {
        synchronized (players) {
            for (final LelinkPlayer p : players) {
                if (!p.playing) continue;
                p.playing = false;
                p.post(new Runnable() {
                    @Override
                    public void run() {
                        if (p.playerListener != null) p.playerListener.onCompletion();
                    }
                });
            }
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        playerListener = listener;
    }

    public boolean connect(final LelinkServiceInfo info) {
        commands.add("connect " + (info == null ? null : info.getName()));
        if (info == null) return false;
        if (!connected.contains(info)) connected.add(info);
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) connectListener.onConnect(info, 0);
            }
        });
        return true;
    }

    public boolean disConnect(final LelinkServiceInfo info) {
        commands.add("disConnect " + (info == null ? null : info.getName()));
        if (info == null || !connected.remove(info)) return false;
        playing = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onDisconnect(info, IConnectListener.CONNECT_INFO_DISCONNECT, 0);
                }
            }
        });
        return true;
    }

    public List<LelinkServiceInfo> getConnectLelinkServiceInfos() {
        return new ArrayList<>(connected);
    }

    public void setDataSource(LelinkPlayerInfo info) {
        commands.add("setDataSource " + info);
        dataSource = info;
        currentUrl = info == null ? null : info.getUrl();
    }

    public void start() {
        commands.add("start " + currentUrl);
        if (connected.isEmpty() || dataSource == null || currentUrl == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) playerListener.onError(210010, 0);
                }
            });
            return;
        }
        position = dataSource.getStartPosition();
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onLoading();
                    playerListener.onStart();
                }
            }
        });
        main.removeCallbacks(tick);
        main.postDelayed(tick, 1000);
    }

    public void pause() {
        commands.add("pause");
        if (!playing) return;
        playing = false;
        main.removeCallbacks(tick);
        post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) playerListener.onPause();
            }
        });
    }

    public void resume() {
        commands.add("resume");
        if (playing || dataSource == null || connected.isEmpty()) return;
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) playerListener.onStart();
            }
        });
        main.removeCallbacks(tick);
        main.postDelayed(tick, 1000);
    }

    public void stop() {
        commands.add("stop");
        playing = false;
        connected.clear();
        main.removeCallbacks(tick);
        post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) playerListener.onStop();
            }
        });
    }

    /** Seeks to the given second. */
    public void seekTo(final int position) {
        commands.add("seekTo " + position);
        this.position = position;
        post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onSeekComplete(position);
                    playerListener.onPositionUpdate(0, position);
                }
            }
        });
    }

    public void addVolume() {
        commands.add("addVolume");
        changeVolume(Math.min(100, volume + 10));
    }

    public void subVolume() {
        commands.add("subVolume");
        changeVolume(Math.max(0, volume - 10));
    }

    private void changeVolume(final int v) {
        volume = v;
        post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) playerListener.onVolumeChanged(v);
            }
        });
    }
}
