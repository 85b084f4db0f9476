/*
 * Turns the right compound drawable given at construction into a clear button. The button is drawn
 * 13 dp square and shows only while the field has focus and holds text. A focus listener and a
 * text watcher both call setClearDrawableVisible, which swaps only the right drawable and keeps
 * the other three. A tap released inside the right drawable's area empties the text.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.DisplayUtils;

public class EditTextWithDel extends AppCompatEditText {
    public Drawable clearDrawable;
    public boolean focused;

    public EditTextWithDel(Context context) {
        super(context);
        initClearButton();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearButton();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearButton();
    }

    public final void initClearButton() {
        // Captured before it is hidden, because setClearDrawableVisible later removes it from the
        // compound drawables. With no right drawable this is null, and no clear button ever
        // appears.
        clearDrawable = getCompoundDrawables()[2];
        setOnFocusChangeListener(new FocusChangeListener());
        addTextChangedListener(new ClearTextWatcher());
        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The band between the total right padding and the plain right padding is the
            // drawable's width plus its padding. With the drawable hidden the two are equal, so
            // the strict comparisons match nothing and taps do not clear the text.
            boolean touched = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (touched) {
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void setClearDrawableVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        if (right != null) {
            int ivWidth = (int) DisplayUtils.dpToPx(13);
            int ivHeight = (int) DisplayUtils.dpToPx(13);
            right.setBounds(0, 0, ivWidth, ivHeight);
        }
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    public class FocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            focused = hasFocus;
            if (focused) {
                // Regaining focus with text already present shows the button again.
                boolean visible = getText().toString().length() >= 1;
                setClearDrawableVisible(visible);
            } else {
                setClearDrawableVisible(false);
            }
        }

    }

    public class ClearTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Visibility here follows the text while the field has focus. Clearing the text hides
            // the button.
            boolean visible = hasFocus() && getText().toString().length() >= 1;
            setClearDrawableVisible(visible);
        }

    }

}
