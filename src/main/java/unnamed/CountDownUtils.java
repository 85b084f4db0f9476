package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The "send code" button countdown: the view is disabled and shows the seconds left ("59s"),
 * then gets its text back and is enabled again.
 */
public class CountDownUtils {

    public static CountDownTimer startCountDown(final TextView view, int seconds) {
        final CharSequence text = view.getText();
        view.setEnabled(false);
        CountDownTimer timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                view.setText(text);
                view.setEnabled(true);
            }
        };
        timer.start();
        return timer;
    }
}
