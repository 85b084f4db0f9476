/*
 * Binds each special-list entry to one row by loading its image URL into the row's image view and
 * showing its title. The Context passed at construction is kept for the image loader.
 */
package com.soldeza.ag.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.special.entity.SpecialListEntity;

import java.util.List;

import unnamed.ImageLoader2;

public class AllClassifySpecialAdapter extends BaseQuickAdapter<SpecialListEntity, BaseViewHolder> {
    public Context context;

    public AllClassifySpecialAdapter(Context context, int layoutResId, List<SpecialListEntity> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, SpecialListEntity entity) {
        // A default mipmap is passed along with the URL. The load runs on every bind, so a
        // recycled row gets the new entry's picture.
        ImageLoader2.loadStringWithCropSwapped(context,entity.getImgUrl(), helper.getView(R.id.item_special_img),4,R.mipmap.default_pic_h);
        helper.setText(R.id.item_special_name,entity.getTitle());
    }
}
