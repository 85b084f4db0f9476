package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * Reports the device's rotation angle (0-359 degrees) to the player screen, which switches between
 * portrait and fullscreen from it. One instance per process. sensorMode is the system auto-rotate
 * setting (1 on, 0 off), read on register; sensorAngle is the angle reported before the current
 * one; sensorEnabled is true while the listener runs.
 */
public class PlayerEventListener extends OrientationEventListener {

    public static boolean sensorEnabled;
    public static int sensorMode;
    public static int sensorAngle;

    private static PlayerEventListener instance;

    private final Context context;
    private Listener listener;
    private int lastAngle = -1;

    public interface Listener {
        void onScrollOrientation(int orientation);
    }

    public static synchronized PlayerEventListener getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerEventListener(context.getApplicationContext());
        }
        return instance;
    }

    private PlayerEventListener(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Listener listener) {
        setListener(listener);
    }

    public void register(Listener listener) {
        setListener(listener);
        sensorMode = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        enable();
    }

    public void enable(Listener listener) {
        register(listener);
    }

    public void unregister() {
        disable();
    }

    @Override
    public void enable() {
        super.enable();
        sensorEnabled = true;
    }

    @Override
    public void disable() {
        super.disable();
        sensorEnabled = false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        sensorAngle = lastAngle < 0 ? orientation : lastAngle;
        lastAngle = orientation;
        if (listener != null) {
            listener.onScrollOrientation(orientation);
        }
    }
}
