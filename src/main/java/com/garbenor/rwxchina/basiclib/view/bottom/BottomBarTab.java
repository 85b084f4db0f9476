package com.garbenor.rwxchina.basiclib.view.bottom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.garbenor.rwxchina.basiclib.R;

/**
 * A tab with an icon and title stacked in the center and a badge overlaid near the icon.
 */
public class BottomBarTab extends FrameLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView badgeView;

    public Context context;
    public int unselectedIconRes;
    public int selectedIconRes;
    /**
     * Stays -1 until setTabPosition is called.
     */
    public int tabPosition = -1;

    public BottomBarTab(Context context,@DrawableRes int selectedIconRes, @DrawableRes int unselectedIconRes, CharSequence title) {
        this(context, (AttributeSet)null, selectedIconRes,unselectedIconRes,title);
    }

    public BottomBarTab(Context context, AttributeSet attributeSet,@DrawableRes int selectedIconRes, @DrawableRes int unselectedIconRes, CharSequence title) {
        this(context, attributeSet, 0,selectedIconRes,unselectedIconRes, title);
    }

    public BottomBarTab(Context context, AttributeSet attributeSet, int defStyleRes, @DrawableRes int selectedIconRes, @DrawableRes int unselectedIconRes, CharSequence title) {
        super(context, attributeSet, defStyleRes);

        initTab(context,selectedIconRes, unselectedIconRes, title);
    }

    public final void initTab(Context context,@DrawableRes int selectedIconRes, @DrawableRes int unselectedIconRes, CharSequence title) {
        this.context = context;
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;

        // 添加图片和文字
        LinearLayout iconAndTitleLayout = new LinearLayout(context);
        iconAndTitleLayout.setOrientation(LinearLayout.VERTICAL);
        iconAndTitleLayout.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        iconAndTitleLayout.setLayoutParams(layoutParams);

        // 添加图片
        iconView = new ImageView(context);
        // A 22dp square icon, which is 44px at density 2.0.
        int imgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        // Every tab starts with the unselected icon and title color.
        iconView.setImageResource(unselectedIconRes);
        iconView.setLayoutParams(iconLayoutParams);
        iconAndTitleLayout.addView(iconView);

        // 添加文字
        titleView = new TextView(context);
        titleView.setText(title);
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
        titleView.setTextSize(10f);
        titleView.setTextColor(ContextCompat.getColor(context,R.color.home_bottom_bar_title_no_selected));
        titleView.setLayoutParams(titleViewLayoutParams);
        iconAndTitleLayout.addView(titleView);

        addView(iconAndTitleLayout);

        // The badge is at least 10dp wide and grows with its text. The 2dp side padding keeps text
        // off the bubble edge.
        int msgWH = dpToPx(context,10f);
        int msgP = dpToPx(context,2f);
        badgeView = new TextView(context);
        badgeView.setBackgroundResource(R.drawable.bg_msg_bubble);
        badgeView.setMinWidth(msgWH);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setPadding(msgP,0,msgP,0);
        badgeView.setGravity(Gravity.CENTER);
        LayoutParams badgeViewParams = new LayoutParams(msgWH, msgWH);
        // In a FrameLayout with center gravity, leftMargin shifts the badge right and bottomMargin
        // shifts it up. This puts it 17dp right of and 14dp above the center, toward the icon's
        // upper right.
        badgeViewParams.gravity = Gravity.CENTER;
        badgeViewParams.leftMargin = dpToPx(context,17f);
        badgeViewParams.bottomMargin = dpToPx(context,14f);
        badgeView.setLayoutParams(badgeViewParams);
        // The badge is hidden until setBadgeVisible(true) or a positive unread count.
        badgeView.setVisibility(View.GONE);
        addView(badgeView);
    }

    // 纠正没有false时, 重复设置是否选中
    public void setTabPosition(int position, boolean isSelect) {
        tabPosition = position;
        if (isSelect) {
            setSelected(true);
        }
    }

    public void setBadgeVisible(boolean visible){
        badgeView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public int getTabPosition() {
        return tabPosition;
    }


    /**
     * Reads back what setUnreadCount wrote. "99+" returns 99, so counts above 99 come back as 99.
     * Empty or non-numeric text gives 0.
     */
    public int getUnreadCount(){
        if (TextUtils.isEmpty(badgeView.getText()))
            return 0;
        if (badgeView.getText().toString().equals("99+"))
            return 99;
        try {
            return Integer.valueOf(badgeView.getText().toString());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Same visuals as setSelected, but View's own selected state is left unchanged.
     */
    public void setIsSelected(boolean selected){
        if (selected) {
            iconView.setImageResource(selectedIconRes);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.orangebackground));
        } else {
            iconView.setImageResource(unselectedIconRes);
            titleView.setTextColor(ContextCompat.getColor(context,R.color.home_bottom_bar_title_no_selected));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps View's selected state and the icon and title look in step.
        super.setSelected(selected);
        if (selected) {
            iconView.setImageResource(selectedIconRes);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.orangebackground));
        } else {
            iconView.setImageResource(unselectedIconRes);
            titleView.setTextColor(ContextCompat.getColor(context,R.color.home_bottom_bar_title_no_selected));
        }
    }

    public void setUnreadCount(int unreadCount){
        // Zero or negative stores "0" and hides the badge. A count of 150 shows "99+".
        if (unreadCount <= 0) {
            badgeView.setText(String.valueOf(0));
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setVisibility(VISIBLE);
            if (unreadCount > 99) {
                badgeView.setText("99+");
            }else
                badgeView.setText(String.valueOf(unreadCount));
        }
    }

    /**
     * The cast truncates, so 10dp at density 1.5 gives 15px and 2.5dp gives 3px.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
    }

}
