package com.soldeza.ag.aboutme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.CommitCodeActivity;
import com.soldeza.ag.aboutme.entity.WelfareItem;
import com.soldeza.ag.login.activity.ChangePhoneActivity;

import java.util.List;

import unnamed.UserPrefs;

/**
 * Items of type 1 and 2 both use item_welfare; the switch below decides how each type's row is
 * filled.
 */
public class WelfareCenterAdapter extends BaseMultiItemQuickAdapter<WelfareItem, BaseViewHolder> {

    public Context context;
    public BaseQuickAdapter.h listener;

    /**
     * The type 1 button opens a screen only when context is an Activity; any other Context makes
     * the tap do nothing.
     */
    public WelfareCenterAdapter(Context context, List<WelfareItem> data, BaseQuickAdapter.h listener) {
        super(data);
        this.context = context;
        this.listener = listener;
        b0(1, R.layout.item_welfare);
        b0(2, R.layout.item_welfare);
    }

    @Override
    public void p(BaseViewHolder holder, WelfareItem item) {
        View btnText = holder.i(R.id.tv_btn);
        // Only types 1 and 2 get text or a click listener; other types leave the views as they
        // were.
        switch (item.getItemType()) {
            case 1:
                holder.m(R.id.tv_btn, R.string.str_goto);
                // The phone is read at tap time, not bind time, so binding a phone later changes
                // the target without a rebind.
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
                holder.m(R.id.tv_name, R.string.please_invitation_code);
                break;
            case 2:
                if (item.receiveWelfare()) {
                    holder.m(R.id.tv_btn, R.string.str_received);
                    btnText.setBackgroundResource(R.drawable.merit_dialog_button_bg_grey);
                } else {
                    holder.m(R.id.tv_btn, R.string.str_receive);
                    btnText.setBackgroundResource(R.drawable.merit_dialog_button_bg);
                }
                btnText.setOnClickListener(v -> {
                    // Checked again at tap time, so a row bound before the item was received still
                    // ignores later taps.
                    if (!item.receiveWelfare()) {
                        listener.a(this, btnText, item.getId());
                    }
                });
                holder.n(R.id.tv_name, item.getName());
                break;
            default:
                break;
        }
    }
}
