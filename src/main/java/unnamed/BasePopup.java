package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Base of the app's popups. A subclass gives its view in {@link #onCreateContentView()} (usually
 * {@code createPopupById(R.layout.x)}); it is created in the constructor, so findView works right
 * after super(context). The popup is a full-screen transparent window: a dimming background
 * ({@link #setBackgroundColor}, 0 for none) and the content placed by {@link #setPopupGravity} on
 * the screen, or, with {@link #showPopupWindow(View)}, on that side of the anchor view (BOTTOM:
 * below it, TOP: above it). {@link #setAlignGravity} makes the background begin below the anchor
 * (TOP) or end above it (BOTTOM), so the anchor stays undimmed. A tap beside the content dismisses
 * it (unless {@link #setOutSideDismiss} is false), the back key too (unless
 * {@link #setBackPressEnable} is false). Setters return this, for chaining.
 */
public abstract class BasePopup {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final PopupRoot root;
    private final View background;
    private final View contentView;
    private Dialog dialog;
    private View anchor;
    private int popupGravity = Gravity.CENTER;
    private int alignGravity = Gravity.NO_GRAVITY;
    private int backgroundColor = 0x99000000;
    private Animation showAnimation;
    private Animation dismissAnimation;
    private boolean outSideDismiss = true;
    private boolean backPressEnable = true;
    private boolean dismissing;
    private OnDismissListener onDismissListener;

    public BasePopup(Context context) {
        this.context = context;
        root = new PopupRoot(context);
        background = new View(context);
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(v -> {
            if (outSideDismiss) {
                dismiss();
            }
        });
        contentView = onCreateContentView();
        if (contentView != null) {
            // Taps on the content must not reach the root, which dismisses.
            contentView.setClickable(true);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            root.addView(contentView, params != null ? new FrameLayout.LayoutParams(params)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The popup's view, made once in the constructor.
     */
    public abstract View onCreateContentView();

    /**
     * Inflates a layout as the popup's view, keeping the size its root element asks for.
     */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public BasePopup setPopupGravity(int gravity) {
        popupGravity = gravity;
        root.requestLayout();
        return this;
    }

    public BasePopup setAlignGravity(int gravity) {
        alignGravity = gravity;
        root.requestLayout();
        return this;
    }

    /**
     * Colour of the dimming background; 0 leaves the screen undimmed.
     */
    public BasePopup setBackgroundColor(int color) {
        backgroundColor = color;
        background.setBackgroundColor(color);
        return this;
    }

    public BasePopup setShowAnimation(Animation animation) {
        showAnimation = animation;
        return this;
    }

    public BasePopup setDismissAnimation(Animation animation) {
        dismissAnimation = animation;
        return this;
    }

    public BasePopup setWidth(int width) {
        if (contentView != null) {
            contentView.getLayoutParams().width = width;
            contentView.requestLayout();
        }
        return this;
    }

    public BasePopup setPopupHeight(int height) {
        if (contentView != null) {
            contentView.getLayoutParams().height = height;
            contentView.requestLayout();
        }
        return this;
    }

    public BasePopup setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    public BasePopup setBackPressEnable(boolean enable) {
        backPressEnable = enable;
        return this;
    }

    public BasePopup setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void showPopupWindow() {
        show(null);
    }

    /**
     * Shows the popup on the popup-gravity side of the anchor.
     */
    public void showPopupWindow(View anchor) {
        show(anchor);
    }

    private void show(View anchorView) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || contentView == null) {
            TaggedLogger.logMessage("BasePopup: no activity to show " + getClass().getSimpleName() + " in");
            return;
        }
        anchor = anchorView;
        background.setBackgroundColor(backgroundColor);
        if (dialog == null) {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // An input field in the popup stays above the keyboard.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && backPressEnable) {
                    dismiss();
                }
                return true;
            });
            dialog.setOnDismissListener(d -> {
                dismissing = false;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            });
        }
        dismissing = false;
        contentView.clearAnimation();
        root.requestLayout();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (showAnimation != null) {
            contentView.startAnimation(showAnimation);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Plays the dismiss animation, if one is set, then closes the popup.
     */
    public void dismiss() {
        if (!isShowing() || dismissing) {
            return;
        }
        if (dismissAnimation == null) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        // The popup closes when the animation's time is up.
        root.postDelayed(() -> {
            if (dismissing && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, dismissAnimation.getDuration());
        contentView.startAnimation(dismissAnimation);
    }

    /**
     * Closes the popup at once and lets the subclass free what it holds ({@link #onDestroy()}).
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        onDestroy();
    }

    /**
     * Called by {@link #release()}; a subclass frees its resources here.
     */
    public void onDestroy() {
        onDismissListener = null;
        anchor = null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lays out the background and the content as the gravities and the anchor ask.
     */
    private final class PopupRoot extends FrameLayout {

        private final Rect contentArea = new Rect();
        private final Rect backgroundArea = new Rect();

        PopupRoot(Context context) {
            super(context);
        }

        private void computeAreas(int width, int height) {
            contentArea.set(0, 0, width, height);
            backgroundArea.set(0, 0, width, height);
            if (anchor == null || !anchor.isAttachedToWindow()) {
                return;
            }
            int[] anchorAt = new int[2];
            int[] rootAt = new int[2];
            anchor.getLocationOnScreen(anchorAt);
            getLocationOnScreen(rootAt);
            int top = Math.max(0, Math.min(height, anchorAt[1] - rootAt[1]));
            int bottom = Math.max(top, Math.min(height, top + anchor.getHeight()));
            int vertical = popupGravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.BOTTOM) {
                contentArea.top = bottom;
            } else if (vertical == Gravity.TOP) {
                contentArea.bottom = top;
            }
            int align = alignGravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (align == Gravity.TOP) {
                backgroundArea.top = bottom;
            } else if (align == Gravity.BOTTOM) {
                backgroundArea.bottom = top;
            }
        }

        private int childSpec(int size, int available) {
            if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
                return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            }
            if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(Math.min(size, available), MeasureSpec.EXACTLY);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            computeAreas(width, height);
            background.measure(MeasureSpec.makeMeasureSpec(backgroundArea.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(backgroundArea.height(), MeasureSpec.EXACTLY));
            if (contentView != null) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                contentView.measure(childSpec(params.width, contentArea.width()),
                        childSpec(params.height, contentArea.height()));
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            background.layout(backgroundArea.left, backgroundArea.top, backgroundArea.right, backgroundArea.bottom);
            if (contentView == null) {
                return;
            }
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            int horizontal = Gravity.getAbsoluteGravity(popupGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int x;
            if (horizontal == Gravity.LEFT) {
                x = contentArea.left;
            } else if (horizontal == Gravity.RIGHT) {
                x = contentArea.right - w;
            } else {
                x = contentArea.left + (contentArea.width() - w) / 2;
            }
            int vertical = popupGravity & Gravity.VERTICAL_GRAVITY_MASK;
            int y;
            if (anchor != null && vertical == Gravity.BOTTOM) {
                // Right below the anchor.
                y = contentArea.top;
            } else if (anchor != null && vertical == Gravity.TOP) {
                // Right above the anchor.
                y = contentArea.bottom - h;
            } else if (vertical == Gravity.TOP) {
                y = contentArea.top;
            } else if (vertical == Gravity.BOTTOM) {
                y = contentArea.bottom - h;
            } else {
                y = contentArea.top + (contentArea.height() - h) / 2;
            }
            contentView.layout(x, y, x + w, y + h);
        }
    }
}
