/*
 * Grid adapter for membership packages. Each cell shows the name, the price followed by 元, a
 * checked or unchecked background taken from the entity's check flag, and a savings label only
 * when the discount is non-zero. The adapter keeps no selection state: VipActivity sets the flags
 * and calls notifyDataSetChanged to redraw.
 */
package com.soldeza.ag.vip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.vip.entity.VipEntity;

import java.util.List;

public class VipAdapter extends BaseQuickAdapter<VipEntity, BaseViewHolder> {
    public Context context;

    public VipAdapter(Context context, int layoutResId, List<VipEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }


    @Override
    public void convert(BaseViewHolder helper, VipEntity item) {
        LinearLayout itemLayout = (LinearLayout) helper.getView(R.id.item_vip_linear);

        // The background follows only isCheck, so a cell changes only when the activity updates
        // the flag and triggers a rebind.
        if (item.isCheck()) {
            itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_vip_check));
        } else {
            itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_vip_uncheck));
        }
        helper.setText(R.id.item_vip_name, item.getName())
                .setText(R.id.item_vip_money, item.getPrice() + "元");
        String save = item.getdiscount();
        TextView itemSaveText = (TextView) helper.getView(R.id.item_vip_save);
        // Example: discount "5" shows 立省5元, while empty, null or "0" hides the label; a
        // non-numeric string makes parseDouble throw.
        if (!TextUtils.isEmpty(save) && Double.parseDouble(save) != 0) {
            itemSaveText.setVisibility(View.VISIBLE);
            itemSaveText.setText("立省" + item.getdiscount() + "元");
        } else {
            itemSaveText.setVisibility(View.GONE);
        }


    }



}
