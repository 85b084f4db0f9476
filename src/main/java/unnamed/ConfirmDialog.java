/*
 * Wraps an Android Dialog in a fluent API whose setters write straight into the inflated views or
 * into listener fields. builder() must run first, because it creates the dialog and the views that
 * every setter and show() use. It also wires both buttons to close the dialog and then call
 * whichever listener the field holds at click time, so listeners set after builder() still take
 * effect. The nested Builder collects texts, colours and listeners and applies them in build() on
 * top of a fresh builder() call.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soldeza.ag.R;

/**
 * A centred two-button question: a message, a cancel button and a confirm button. Either button
 * closes the dialog before its listener runs.
 * <p>
 * Two ways to build it: {@code new ConfirmDialog(activity).builder().setMessage(..)
 * .setConfirmListener(..).setCancelListener(..)} with the default button texts, or
 * {@code new ConfirmDialog.Builder(context).setMessage(..).setNegativeButton(text, color, l)
 * .setPositiveButton(text, color, l).build()}.
 */
public class ConfirmDialog {
    private final Context context;
    private Dialog dialog;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    /**
     * Only the context is stored here; no dialog or views exist until builder() runs.
     */
    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates the dialog and its views; call before the setters.
     */
    public ConfirmDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        messageView = view.findViewById(R.id.confirm_dialog_message);
        cancelView = view.findViewById(R.id.confirm_dialog_cancel);
        confirmView = view.findViewById(R.id.confirm_dialog_confirm);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        cancelView.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so a listener that opens another dialog
            // or calls show() again starts from a closed state.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public ConfirmDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        // This guard makes repeated show() calls harmless while the dialog is already open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // The null check lets dismiss() and isShowing() be called before builder() without
        // failing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Builds a ConfirmDialog with its own button texts and colours.
     */
    public static class Builder {
        private final Context context;
        private String message;
        private String negativeText;
        private int negativeColor;
        private View.OnClickListener negativeListener;
        private String positiveText;
        private int positiveColor;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, int color, View.OnClickListener listener) {
            negativeText = text;
            negativeColor = color;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, int color, View.OnClickListener listener) {
            positiveText = text;
            positiveColor = color;
            positiveListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            // Starts from the default views and button texts; only what was set on this Builder
            // overrides them.
            ConfirmDialog confirmDialog = new ConfirmDialog(context).builder();
            confirmDialog.setMessage(message);
            // A colour is applied only together with a text, so a button given no text keeps both
            // its layout text and its layout colour.
            if (negativeText != null) {
                confirmDialog.cancelView.setText(negativeText);
                confirmDialog.cancelView.setTextColor(negativeColor);
            }
            if (positiveText != null) {
                confirmDialog.confirmView.setText(positiveText);
                confirmDialog.confirmView.setTextColor(positiveColor);
            }
            // Listeners are copied even when null, so a button that was never given one just
            // closes the dialog.
            confirmDialog.setCancelListener(negativeListener);
            confirmDialog.setConfirmListener(positiveListener);
            return confirmDialog;
        }
    }
}
