/*
 * Guards showing and dismissing a Dialog so that it only happens while its Activity exists and is
 * not finishing, and builds an undimmed loading dialog. showDialog checks isActivityAlive on a
 * direct reference. dismissDialog checks isReferenceAlive through a WeakReference, so the caller
 * need not hold the Activity strongly.
 */
package com.garbenor.rwxchina.retrofitutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogUtils {
    /**
     * Dismisses only a non-null, showing dialog whose Activity is still reachable and not
     * finishing; otherwise it does nothing.
     */
    public static void dismissDialog(Dialog dialog, WeakReference<Activity> activityWeakReference) {
        if (dialog != null && dialog.isShowing() && isDialogShowing(dialog)) {
            if (isReferenceAlive(activityWeakReference)) {
                dialog.dismiss();
            }

        }
    }

    public static Dialog createLoadingDialog(Context context, String msg) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = view.findViewById(R.id.dialog_loading_view);
        TextView tipTextView = view.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        // A null or empty message hides the text view, leaving only the loading layout visible.
        tipTextView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        // Back can cancel the dialog, but touches outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Both -1 values are MATCH_PARENT, so the content fills the dialog window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(-1, -1));
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        loadingDialog.getWindow().setDimAmount(0f);
        return loadingDialog;
    }

    /**
     * Returns false for a null reference, a cleared reference or a finishing Activity.
     */
    public static boolean isReferenceAlive(WeakReference<Activity> activityWeakReference) {
        if (activityWeakReference != null) {
            Activity referenceActivity = activityWeakReference.get();
            if (referenceActivity == null) {
                return false;
            } else {
                return !referenceActivity.isFinishing();
            }
        } else {
            return false;
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        return !activity.isFinishing();
    }

    public static boolean isDialogShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows only a non-null dialog that is not already showing, and only while the Activity is
     * non-null and not finishing.
     */
    public static void showDialog(Dialog dialog, Activity activity) {
        if (dialog != null && !dialog.isShowing()) {
            boolean activityAlive = isActivityAlive(activity);
            if (activityAlive) {
                dialog.show();
            }
        }
    }
}
