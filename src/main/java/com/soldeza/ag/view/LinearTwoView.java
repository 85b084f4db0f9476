/*
 * Two-column row that inflates item_aboutme_two, with an icon and text on the left and a text on
 * the right. Initial values come from the LinearTwoView XML attributes, and the setters then
 * update the texts. The children are bound only by the two-argument constructor, so the accessors
 * need that path, which is the one used when inflating from XML.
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

public class LinearTwoView extends RelativeLayout {

    public TextView leftText,rightText;//左边文字; 右边文字

    public ImageView leftImg;//左边图标

    public LinearTwoView(Context context) {
        super(context);
    }

    public CharSequence getLeftText(){
        return leftText.getText();
    }

    public void setLeftText(CharSequence text){
        leftText.setText(text);
    }

    /**
     * A TextView shows its hint only while its text is empty.
     */
    public void setRightHint(CharSequence hint){
        rightText.setHint(hint);
    }

    public void setRightText(CharSequence text){
        rightText.setText(text);
    }

    @SuppressLint("ResourceAsColor")
    public LinearTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child ids are shared with the item_aboutme layout used by LinearView.
        LayoutInflater.from(context).inflate(R.layout.item_aboutme_two, this, true);//绑定到当前view
        leftText = findViewById(R.id.item_aboutme_left);//左边文字
        rightText=findViewById(R.id.item_aboutme_right);//右边文字
        leftImg = findViewById(R.id.item_aboutme_leftImg);//左边图标
        // Indices follow the styleable order: 2 and 3 are for the left text, 0 and 1 for the right
        // text, and 4 for the left icon.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LinearTwoView);
        if(null != arr) {
            //left Text
            String leftString  = arr.getString(2);
            if(!TextUtils.isEmpty(leftString)) {
                leftText.setText(leftString);
                int color = arr.getResourceId(3, Color.BLACK);
                // The color is applied only when a left text is given, and it always comes from
                // R.color.font_color.
                leftText.setTextColor(getResources().getColor(R.color.font_color));
            }
            //right text
            String righttText  = arr.getString(0);
            if(!TextUtils.isEmpty(righttText)) {
                rightText.setText(righttText);
                int color = arr.getResourceId(1, Color.BLACK);
                // The right text gets R.color.colorGray3 only when the right text attribute is
                // non-empty.
                rightText.setTextColor(getResources().getColor(R.color.colorGray3));
            }
            //左侧图标
            int leftImgResourceId = arr.getResourceId(4, -1);
            // -1 means no icon attribute was set, so the layout's own background is kept.
            if(leftImgResourceId != -1) {
                leftImg.setBackgroundResource(leftImgResourceId);
            }
            arr.recycle();
        }
    }


}
