/*
 * Shows recharge privilege packages as price cards and highlights the card whose adapter position
 * equals selectedPosition. Each card shows base plus bonus duration, the selling price, a
 * struck-through marked price and an optional label. setSelectedPosition moves the highlight by
 * rebinding every row.
 */
package com.soldeza.ag.aboutme.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.RechargeEntity;

import java.util.List;

public class PrivilegeListAdapter extends BaseQuickAdapter<RechargeEntity.PrivilegeList, BaseViewHolder> {
    /**
     * Starts at 0, so the first card is highlighted until a selection is made.
     */
    public int selectedPosition = 0;

    public PrivilegeListAdapter(int layoutResId, List<RechargeEntity.PrivilegeList> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, RechargeEntity.PrivilegeList item) {
        int position = helper.getAdapterPosition();
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.item_price_layout);
        if (selectedPosition == position) {
            linearLayout.setBackgroundResource(R.drawable.recharge_vip_privilege_price_item_selected_bg);
        } else {
            linearLayout.setBackgroundResource(R.drawable.recharge_vip_privilege_price_item_normal_bg);
        }

        // Duration reads as base and bonus joined by " + "; for example, 30 and 7 give "30 + 7".
        helper.setText(R.id.item_privilege_duration,item.getDuration()+" + "+item.getGiveDuration())
                .setText(R.id.item_privilege_set_price,item.getSet_price())
                .setText(R.id.item_privilege_mark_price,formatMarkPrice(item.getMark_price()));

        TextView tvLabel = (TextView) helper.getView(R.id.item_privilege_new_user_label);
        String newUserLabel = item.getLable();
        if (!TextUtils.isEmpty(newUserLabel)) {
            tvLabel.setVisibility(View.VISIBLE);
            helper.setText(R.id.item_privilege_new_user_label,newUserLabel);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so cards with and without a
            // label share the same layout.
            tvLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Prefixes the money-unit string and strikes through the whole result. For "99", the span
     * covers the unit and all the digits.
     */
    public final SpannableString formatMarkPrice(String markPrice) {
        markPrice = getContext().getString(R.string.money_unit) + markPrice;
        SpannableString string = new SpannableString(markPrice);
        string.setSpan(new StrikethroughSpan(), 0, markPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 设置选中的position
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

}
