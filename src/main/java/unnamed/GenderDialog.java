/*
 * Shows a plain Dialog as a full-width sheet at the bottom of the screen with three choices. Male
 * and female close it and then pass index 0 or 1 to the listener; cancel closes it without calling
 * the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.soldeza.ag.R;

/**
 * Bottom sheet to choose a gender: index 0 is male, 1 is female. Choosing closes the sheet and
 * reports the index; cancel only closes it.
 */
public class GenderDialog {
    private final Dialog dialog;
    private OnGenderClickListener listener;

    public GenderDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gender, null);
        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets only the layout's own background show. Bottom
            // gravity and full width make the dialog a sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.findViewById(R.id.gender_male).setOnClickListener(v -> choose(0));
        view.findViewById(R.id.gender_female).setOnClickListener(v -> choose(1));
        view.findViewById(R.id.gender_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    private void choose(int index) {
        // Closes first, then reports, so the listener acts with the sheet already gone. With no
        // listener, a choice only closes the sheet.
        dialog.dismiss();
        if (listener != null) {
            listener.onGenderClick(index);
        }
    }

    public void setOnGenderClickListener(OnGenderClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnGenderClickListener {
        void onGenderClick(int index);
    }
}
