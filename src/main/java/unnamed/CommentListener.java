/*
 * Speed popup built as a column of TextViews inside speed_list. bindRows rebuilds every row from
 * SPEEDS and currentSpeed. A row tap stores its speed, rebuilds the rows, reports to the callback
 * and then dismisses, so the highlight is already right the next time the popup opens.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldeza.ag.R;

/**
 * The playback-speed popup of the fullscreen player: one row per speed; choosing a row tells the
 * callback and closes the popup. The chosen speed is shown highlighted the next time.
 */
public class CommentListener extends BasePopup {

    public interface Callback {
        void onSpeedChanged(float speed);
    }

    /**
     * The array order sets the top-to-bottom row order, fastest first. Each row reads as the float
     * text plus X, e.g. 1.25f gives "1.25X" and 2.0f gives "2.0X".
     */
    public static final float[] SPEEDS = {2.0f, 1.5f, 1.25f, 1.0f, 0.75f, 0.5f};

    private Callback callback;
    /**
     * Starts at 1.0, so the 1.0X row is highlighted before any choice. The exact float comparison
     * in bindRows matches because this field only ever holds a value taken from SPEEDS.
     */
    private float currentSpeed = 1.0f;
    private LinearLayout speedList;

    public CommentListener(Context context) {
        super(context);
        speedList = findView(R.id.speed_list);
        bindRows();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_speed);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void bindRows() {
        // Old rows are cleared first; otherwise each rebuild after a tap would append a second
        // set.
        speedList.removeAllViews();
        for (final float speed : SPEEDS) {
            TextView row = new TextView(getContext());
            row.setText(speed + "X");
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, speed == currentSpeed ? 17 : 15);
            row.setTextColor(speed == currentSpeed ? Color.parseColor("#FA6400") : Color.parseColor("#F1F1F1"));
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getContext().getResources().getDisplayMetrics());
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setOnClickListener(v -> {
                currentSpeed = speed;
                bindRows();
                if (callback != null) {
                    callback.onSpeedChanged(speed);
                }
                dismiss();
            });
            speedList.addView(row);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the callback dropped, a tap after destroy reports to no one.
        callback = null;
    }
}
