/*
 * Binds cooperation contacts: the title goes in one view, and the name, email and QQ go into a
 * single three-line text with fixed labels.
 */
package com.soldeza.ag.aboutme.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.CooperationEntity;

import java.util.List;

public class CooperationAdapter extends BaseQuickAdapter<CooperationEntity, BaseViewHolder> {


    public CooperationAdapter(int layoutResId, List<CooperationEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CooperationEntity item) {
        // String concatenation turns a null getter result into the text "null" rather than
        // failing.
        helper.setText(R.id.item_cooperation_type, item.getTitle())
                .setText(R.id.item_cooperation_content,
                        "联系人：" + item.getName() +
                                "\n联系邮箱：" + item.getEmail() +
                                "\nQQ:" + item.getQq());
    }


}
