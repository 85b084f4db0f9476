/*
 * Popup that drives a running cast through the player returned by AGApplication.getLelinkPlayer().
 * The paused flag is its only state. Each tap on the pause button sends resume or pause according
 * to that flag, then flips the flag and swaps the button label. Flag, label and player stay in
 * step only while every change goes through this click or resetState.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soldeza.ag.R;
import com.soldeza.ag.app.AGApplication;

/**
 * Controls of a running cast: the device state, pause/resume and quit. {@link #resetState()}
 * puts it back to the not-connected state after a disconnect.
 */
public class CastController extends BasePopup {

    private final TextView status;
    private final TextView pause;
    /**
     * False at start, so the first tap sends pause.
     */
    private boolean paused;

    public CastController(Context context) {
        super(context);
        status = findView(R.id.cast_control_status);
        pause = findView(R.id.cast_control_pause);
        pause.setOnClickListener(v -> {
            if (paused) {
                AGApplication.getLelinkPlayer().resume();
            } else {
                AGApplication.getLelinkPlayer().pause();
            }
            paused = !paused;
            pause.setText(paused ? R.string.cast_control_resume : R.string.cast_control_pause);
        });
        findView(R.id.cast_control_quit).setOnClickListener(v -> {
            AGApplication.getLelinkPlayer().stop();
            dismiss();
        });
        status.setText(R.string.player_activity_casting);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_cast_control);
    }

    public void resetState() {
        // Clearing the flag means the first tap after a reconnect sends pause, not resume.
        paused = false;
        pause.setText(R.string.cast_control_pause);
        status.setText(R.string.player_activity_disconnect);
    }
}
