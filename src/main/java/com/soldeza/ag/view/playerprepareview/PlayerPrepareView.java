package com.soldeza.ag.view.playerprepareview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldeza.ag.view.loadingview.LoadingView;

/**
 * What a VIP sees while a video prepares: a spinner and, below it, the current download speed
 * that the player hands in through {@link #setmSpeed(String)}.
 */
public class PlayerPrepareView extends LinearLayout {

    private final TextView speedText;

    public PlayerPrepareView(Context context) {
        this(context, null);
    }

    public PlayerPrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        addView(new LoadingView(context), new LayoutParams(size, size));
        speedText = new TextView(context);
        speedText.setTextColor(Color.WHITE);
        speedText.setTextSize(12);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (6 * density);
        addView(speedText, params);
    }

    public void setmSpeed(String speed) {
        speedText.setText(speed);
    }
}
