/*
 * Binds each SpecialListEntity to a caller-supplied row layout by loading its image and setting
 * its title text. The layout must contain the item_special_img and item_special_name views.
 */
package com.soldeza.ag.special.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.special.entity.SpecialListEntity;
import com.soldeza.ag.view.maskimageview.MaskImageView;

import java.util.List;

import unnamed.ImageLoader2;

public class SpecialListAdapter extends BaseQuickAdapter<SpecialListEntity, BaseViewHolder> {
    public Context context;

    public SpecialListAdapter(Context context, int layoutResId, List<SpecialListEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, SpecialListEntity item) {
        // getView is generic, so the cast to MaskImageView is implicit and throws if the layout's
        // view is of another type.
        MaskImageView imageView = helper.getView(R.id.item_special_img);
        ImageLoader2.loadStringFitXY(context, item.getImgUrl(), R.mipmap.icon_img_default_special, imageView, 10);
        helper.setText(R.id.item_special_name, item.getTitle());
    }
}
