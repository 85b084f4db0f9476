/*
 * Watches every global layout pass of this view and decides whether the soft keyboard is open by
 * comparing the window's visible bottom edge with the display height. The outcome is kept in the
 * public fields and sent to an optional listener. The display height is read from the window
 * service once and then cached. The context must be an Activity, because the visible frame is read
 * from the Activity's window.
 */
package com.soldeza.ag.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout{

    public KeyboardListener keyboardListener;

    /**
     * Holds the last height that passed the one-fifth test; it is not cleared when the keyboard
     * hides, so it reports the previous keyboard size.
     */
    public int keyboardHeight = 0;

    public boolean keyboardVisible;

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public KeyboardLayout(Context context){
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Registered once per instance, so the check runs on every layout pass of the whole view
        // tree, not only when the keyboard changes.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
        public int screenHeight = 0;

        @Override
        public void onGlobalLayout(){
            // Read the visible area of the window
            Rect screenRect = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(screenRect);

            // Calculate size of container and visible area
            int contentHeight = getScreenHeight();
            // Pixels hidden below the visible frame; e.g. display 2000 and visible bottom 1200
            // give 800.
            int mainInvisibleHeight = contentHeight - screenRect.bottom;

            // Check whether the keyboard is showing
            boolean mainKeyboardVisible = false;
            // More than a fifth of the display counts as a keyboard: 800 > 400 is visible, while a
            // 50 px bar at the bottom stays below the threshold.
            if(mainInvisibleHeight > contentHeight / 5){
                mainKeyboardVisible = true;
                keyboardHeight = mainInvisibleHeight;
            }
            keyboardVisible = mainKeyboardVisible;

            // Send a keyboard status notification
            if(keyboardListener != null){
                // The listener gets the raw hidden height even when the keyboard is judged hidden,
                // and it is called on every pass, not only on a change.
                keyboardListener.onKeyboardStateChanged(mainKeyboardVisible, mainInvisibleHeight);
            }
        }

        @SuppressWarnings("deprecation")
        public final int getScreenHeight(){
            // Cached after the first non-zero read, so later display size changes are not picked
            // up.
            if(screenHeight > 0){
                return screenHeight;
            }
            screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            return screenHeight;
        }
    }

    public interface KeyboardListener{
        public void onKeyboardStateChanged(boolean isVisible, int keyboardHeight);
    }

}
