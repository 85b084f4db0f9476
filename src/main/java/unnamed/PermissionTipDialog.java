package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.soldeza.ag.R;

/**
 * Tells the user that a permission the app needs was refused. "Retry" closes the tip and asks
 * again through {@link OnRetryListener}; "cancel" closes it and hands over to
 * {@link OnCancelListener}. The tip cannot be dismissed otherwise.
 */
public class PermissionTipDialog {

    public interface OnCancelListener {
        void cancel();
    }

    public interface OnRetryListener {
        void retry();
    }

    private final AlertDialog dialog;
    private OnCancelListener onCancelListener;
    private OnRetryListener onRetryListener;

    public PermissionTipDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tip, null);
        dialog = new AlertDialog.Builder(context, R.style.dialog)
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.btn_permission_tip_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (onCancelListener != null) {
                onCancelListener.cancel();
            }
        });
        view.findViewById(R.id.btn_permission_tip_retry).setOnClickListener(v -> {
            dialog.dismiss();
            if (onRetryListener != null) {
                onRetryListener.retry();
            }
        });
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
