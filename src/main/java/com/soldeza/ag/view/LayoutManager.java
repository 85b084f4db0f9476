/*
 * GridLayoutManager subclass that adds no behavior and offers only the attribute-based
 * constructor, so it can be built from layout XML attributes.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class LayoutManager extends GridLayoutManager {
    public LayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
