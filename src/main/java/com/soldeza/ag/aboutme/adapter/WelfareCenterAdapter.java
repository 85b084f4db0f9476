/*
 * Binds welfare list rows into one shared row layout and splits their behaviour by item type. Type
 * 1 is a fixed row whose button opens either the phone-binding screen or the code-entry screen,
 * depending on whether UserPrefs holds a phone number at the moment of the tap. Type 2 rows show
 * the item's name and a receive button whose label, background and click action follow
 * item.receiveWelfare(). Taps on an unreceived type 2 row are handed to the listener given at
 * construction.
 */
package com.soldeza.ag.aboutme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.CommitCodeActivity;
import com.soldeza.ag.aboutme.entity.WelfareItem;
import com.soldeza.ag.login.activity.ChangePhoneActivity;

import java.util.List;

import unnamed.UserPrefs;

public class WelfareCenterAdapter extends BaseMultiItemQuickAdapter<WelfareItem, BaseViewHolder> {

    public Context context;
    public OnItemChildClickListener listener;

    /**
     * Both types are registered in the constructor, before any binding, and both use item_welfare,
     * so the whole difference between the rows lies in convert.
     */
    public WelfareCenterAdapter(Context context, List<WelfareItem> data, OnItemChildClickListener listener) {
        super(data);
        this.context = context;
        this.listener = listener;
        addItemType(1, R.layout.item_welfare);
        addItemType(2, R.layout.item_welfare);
    }

    @Override
    public void convert(BaseViewHolder holder, WelfareItem item) {
        View btnText = holder.getView(R.id.tv_btn);
        switch (item.getItemType()) {
            case 1:
                holder.setText(R.id.tv_btn, R.string.str_goto);
                // The phone check runs when the button is tapped, not when the row is bound, so a
                // number bound after drawing is seen. If context is not an Activity, the tap does
                // nothing.
                btnText.setOnClickListener(v -> {
                    if (context instanceof Activity) {
                        if (TextUtils.isEmpty(UserPrefs.getPhone())) {
                            //如果没有绑定手机号
                            ((Activity) context).startActivity(new Intent(context, ChangePhoneActivity.class));
                        } else {
                            //如果已经绑定手机号
                            ((Activity) context).startActivity(new Intent(context, CommitCodeActivity.class));
                        }
                    }
                });
                holder.setText(R.id.tv_name, R.string.please_invitation_code);
                break;
            case 2:
                if (item.receiveWelfare()) {
                    holder.setText(R.id.tv_btn, R.string.str_received);
                    btnText.setBackgroundResource(R.drawable.merit_dialog_button_bg_grey);
                } else {
                    holder.setText(R.id.tv_btn, R.string.str_receive);
                    btnText.setBackgroundResource(R.drawable.merit_dialog_button_bg);
                }
                // receiveWelfare() is read again inside the click, so the tap follows the item's
                // state at tap time rather than at bind time; a received item forwards nothing to
                // the listener.
                btnText.setOnClickListener(v -> {
                    if (!item.receiveWelfare()) {
                        // Passes this adapter, the button view and the item's id to the listener
                        // supplied at construction.
                        listener.onItemChildClick(this, btnText, item.getId());
                    }
                });
                holder.setText(R.id.tv_name, item.getName());
                break;
            default:
                break;
        }
    }
}
