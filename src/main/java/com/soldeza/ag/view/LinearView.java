/*
 * Row view that inflates item_aboutme, with a left icon, a left text and a right arrow image. The
 * text and icon are set from the LinearView XML attributes. Clicks are wired to the arrow image
 * only. The children are bound only in the two-argument constructor.
 */
package com.soldeza.ag.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldeza.ag.R;

import unnamed.ClickListener;

public class LinearView extends RelativeLayout {

    public TextView leftText;//左边文字

    public ImageView leftImg,img;//左边图标; 右边图标

    public LinearView(Context context) {
        super(context);
    }

    public CharSequence getLeftText(){
        return leftText.getText();
    }

    public void setLeftText(CharSequence text){
        leftText.setText(text);
    }

    /**
     * The listener goes to the right arrow image, not to the whole row, so it must be a
     * View.OnClickListener to fit setOnClickListener.
     */
    public void setClickListener(ClickListener listener){
        img.setOnClickListener(listener);
    }

    @SuppressLint("ResourceAsColor")
    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_aboutme, this, true);//绑定到当前view
        leftText = findViewById(R.id.item_aboutme_left);//左边文字
        img=findViewById(R.id.item_aboutme_img);//右边箭头
        leftImg = findViewById(R.id.item_aboutme_leftImg);//左边图标
        // Index 0 is the text, 1 its color and 2 the left icon, by position in the styleable
        // array.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LinearView);
        if(null != arr) {
            //text
            String leftTvString  = arr.getString(0);
            if(!TextUtils.isEmpty(leftTvString)) {
                leftText.setText(leftTvString);
                int color = arr.getResourceId(1, Color.BLACK);
                // The color comes from R.color.font_color and is applied only when a text
                // attribute exists.
                leftText.setTextColor(getResources().getColor(R.color.font_color));
            }
            //leftImgIcon
            int leftImgResourceId = arr.getResourceId(2, -1);
            // Without an icon attribute, the layout's own background for the left image stays in
            // place.
            if(leftImgResourceId != -1) {
                leftImg.setBackgroundResource(leftImgResourceId);
            }
            arr.recycle();
        }
    }


}
