/*
 * Binds each AreaCodeEntity in the list to one row, showing its country name and its mobile prefix
 * with a plus sign added in front; the caller supplies the row layout.
 */
package com.soldeza.ag.login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.login.entity.AreaCodeEntity;

import java.util.List;

public class AreaCodeAdapter extends BaseQuickAdapter<AreaCodeEntity, BaseViewHolder> {
    public AreaCodeAdapter(int layoutResId, List<AreaCodeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AreaCodeEntity item) {
        // Both view ids must exist in the layout given to the constructor; a null prefix is shown
        // as "+null" because of string concatenation.
        helper.setText(R.id.item_areacode_region, item.getCountry())
                .setText(R.id.item_areacode_code, "+"+item.getMobile_prefix());
    }
}
