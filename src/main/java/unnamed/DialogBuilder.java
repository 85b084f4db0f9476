/*
 * Wraps a Dialog with a fixed layout in a chained builder. builder() inflates the view, creates
 * the dialog and keeps the five views, and the setters then fill those views. show() uses the two
 * flags raised by the button setters to decide which buttons and which divider are visible.
 * builder() must run first, because every setter uses the views or the dialog it creates; only
 * isShowing and dismiss cope with a dialog that does not exist yet.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garbenor.rwxchina.basiclib.R;

/**
 * An iOS-style alert: a title, a message and up to two buttons side by side.
 * <pre>
 * new DialogBuilder(context).builder()
 *         .setTitle(..).setMessage(..)
 *         .setNegativeButton(text[, listener]).setPositiveButton(text, listener)
 *         .show();
 * </pre>
 * Either button closes the dialog after running its listener. Without any button the dialog gets
 * a positive one that only closes it.
 */
public class DialogBuilder {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;
    private View buttonLine;
    /**
     * Raised by the button setters and read only in show(). They are never lowered, so once a
     * button is set it stays visible.
     */
    private boolean hasPositive;
    private boolean hasNegative;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog; call it before the setters.
     */
    public DialogBuilder builder() {
        // Inflated without a parent, because setContentView below makes the dialog window its
        // parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_builder, null);
        titleView = view.findViewById(R.id.dialog_builder_title);
        messageView = view.findViewById(R.id.dialog_builder_message);
        positiveView = view.findViewById(R.id.dialog_builder_positive);
        negativeView = view.findViewById(R.id.dialog_builder_negative);
        buttonLine = view.findViewById(R.id.dialog_builder_button_line);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The dialog is 80% of the screen width, with the fraction cut off by the cast: a 1080 px
        // wide screen gives 864 px. The layout is applied to the window after setContentView.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the title row instead of leaving a blank line; the message
        // is always shown as given.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        positiveView.setText(text);
        // The caller's listener runs before the dialog closes. With a null listener, the button
        // only closes the dialog.
        positiveView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    public DialogBuilder setNegativeButton(String text) {
        return setNegativeButton(text, null);
    }

    public DialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        negativeView.setText(text);
        negativeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    /**
     * @param color a colour such as "#0091FF"
     */
    public DialogBuilder setPositiveColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        positiveView.setTextColor(Color.parseColor(color));
        return this;
    }

    public DialogBuilder setNegativeColor(String color) {
        negativeView.setTextColor(Color.parseColor(color));
        return this;
    }

    public void show() {
        // With neither button set, a default confirm button is added here. That call raises
        // hasPositive, so the button is shown below.
        if (!hasPositive && !hasNegative) {
            setPositiveButton(context.getString(R.string.dialog_builder_confirm), null);
        }
        positiveView.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        negativeView.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        // The divider between the buttons appears only when both buttons are shown.
        buttonLine.setVisibility(hasPositive && hasNegative ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public boolean isShowing() {
        // The null check lets isShowing and dismiss be called before builder().
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
