/*
 * Compound row view that inflates layout_linearthree into itself, with an icon and a text on each
 * side. Its initial texts and icons come from the LinearThreeView XML attributes. Only the
 * two-argument constructor inflates the layout and binds the child fields. After the other
 * constructors, the fields stay null and the text accessors cannot be used.
 */
package com.soldeza.ag.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldeza.ag.R;

public class LinearThreeView extends LinearLayout {

    public TextView leftText,rightText;//左边文字; 右边文字

    public ImageView leftImg, rightImg;//左边图标; 右边图标

    public LinearThreeView(Context context) {
        super(context);
    }

    public String getRightText(){
        return rightText.getText().toString();
    }

    /**
     * Replaces only the field reference; the icon shown in the inflated layout does not change.
     */
    public void setLeftImg(ImageView leftImg){
        this.leftImg = leftImg;
    }

    public void setRightText(String rightText){
        this.rightText.setText(rightText);
    }

    /**
     * Behaves the same as setRightText.
     */
    public void setRightTv(String rightTv){
        this.rightText.setText(rightTv);
    }


    public LinearThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ResourceAsColor")
    public LinearThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the inflated children direct descendants, so findViewById
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_linearthree, this, true);//绑定到当前view
        leftImg = findViewById(R.id.three_leftImg);//左边图标
        rightImg=findViewById(R.id.three_rightImg);//右边图标箭头
        leftText = findViewById(R.id.three_leftTv);//左边文字
        rightText=findViewById(R.id.three_rightTv);//右边文字
        // The numeric indices are positions in the generated styleable array, so they must match
        // its attribute order (2 and 5 are texts, 1 and 4 are icons).
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LinearThreeView);
        if(null != arr) {
            //left text
            String leftTvString  = arr.getString(2);
            // A missing or empty attribute keeps the text defined in the layout file.
            if(!TextUtils.isEmpty(leftTvString)) {
                leftText.setText(leftTvString);
            }
            //right text
            String rightTvString  = arr.getString(5);
            if(!TextUtils.isEmpty(rightTvString)) {
                rightText.setText(rightTvString);
            }

            //leftImgIcon
            int leftImgResourceId = arr.getResourceId(1, -1);
            // -1 is the "not set" default; the drawable is applied as a background, not as the
            // image source.
            if(leftImgResourceId != -1) {
                leftImg.setBackgroundResource(leftImgResourceId);
            }
            // 右侧箭头
            int rightImgId = arr.getResourceId(4, -1);
            if(rightImgId!= -1) {
                rightImg.setBackgroundResource(rightImgId);
            }
            // The TypedArray is returned to the pool here and must not be read after this point.
            arr.recycle();
        }
    }


}
