/*
 * Binds area code entries to rows of a popup list. One text view shows either the country alone or
 * the country followed by a plus sign and its prefix. A flag passed at construction chooses
 * between the two, and the entity's own flag shows or hides an icon.
 */
package com.soldeza.ag.login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.login.entity.AreaCodeEntity;

import java.util.List;

public class AreaCodePopupAdapter extends BaseQuickAdapter<AreaCodeEntity, BaseViewHolder> {
    /**
     * Public and mutable; a change takes effect only for rows bound after it.
     */
    public boolean regionOnly = false;
    public AreaCodePopupAdapter(int layoutResId, List<AreaCodeEntity> data,boolean regionOnly) {
        super(layoutResId, data);
        this.regionOnly = regionOnly;
    }

    @Override
    public void convert(BaseViewHolder helper, AreaCodeEntity item) {
        // Both branches show the icon only when the entity's flag is set. For example, country X
        // with prefix 86 shows as "X+86", or as "X" alone when regionOnly is true.
        if(regionOnly) {
            helper.setText(R.id.item_areacode_region_code, item.getCountry())
                    .setVisible(R.id.iv_area_code_flag, item.isFlag());
        }else {
            helper.setText(R.id.item_areacode_region_code, item.getCountry() + "+" + item.getMobile_prefix())
                    .setVisible(R.id.iv_area_code_flag, item.isFlag());
        }
    }
}
