/*
 * Runs a java.util.Timer that, after delayTime and then every periodTime milliseconds, asks the
 * shared NetSpeed for this app's download speed and sends the text to the handler. The setters
 * only take effect at the next startSpeedTimer; start cancels any running timer first, so each
 * instance runs at most one.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Samples {@link NetSpeed} on a timer and posts each result to the handler as a message with
 * what = {@link #NET_SPEED_WHAT} and the speed text as obj.
 */
public class NetSpeedTimer {

    public static final int NET_SPEED_WHAT = 101010;

    private final Context context;
    private final NetSpeed netSpeed;
    private final Handler handler;
    private long delayTime;
    private long periodTime = 1000L;
    private Timer timer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.context = context;
        this.netSpeed = netSpeed;
        this.handler = handler;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    public void startSpeedTimer() {
        stopSpeedTimer();
        // The uid is read once per start and reused for every sample.
        final int uid = context.getApplicationInfo().uid;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = NET_SPEED_WHAT;
                message.obj = netSpeed.getNetSpeed(uid);
                handler.sendMessage(message);
            }
        }, delayTime, periodTime);
    }

    public void stopSpeedTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
