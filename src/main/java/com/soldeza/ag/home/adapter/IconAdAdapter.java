/*
 * Binds icon advert items to rows by showing each item's name and loading its image URL into the
 * icon view with a small default mipmap.
 */
package com.soldeza.ag.home.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.advert.IconAdvertEntity;

import java.util.List;

import unnamed.ImageLoader2;

public class IconAdAdapter extends BaseQuickAdapter<IconAdvertEntity.IconAdItem, BaseViewHolder> {
    public Context context;

    public IconAdAdapter(Context context, int layoutResId, List<IconAdvertEntity.IconAdItem> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, IconAdvertEntity.IconAdItem item) {
        TextView name_view=helper.getView(R.id.tv_name);
        name_view.setText(item.getName());
        ImageView icon_view=helper.getView(R.id.icon_view);
        // This call passes 8 where the other adapters in this package pass 4 to the same loader
        // family.
        ImageLoader2.loadStringWithCropAndListener(context, item.getImgUrl(),icon_view,8,R.mipmap.default_pic_h_small,null);
    }
}
