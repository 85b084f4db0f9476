/*
 * Binds season entries to rows that show only each title, with none of the checked coloring
 * PopSeasonAdapter applies to the same entity type.
 */
package com.soldeza.ag.videoplay.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.PlayEntity;

import java.util.List;

public class SeasonAdapter extends BaseQuickAdapter<PlayEntity.VideoSetListBean, BaseViewHolder> {

    public SeasonAdapter(int layoutResId, List<PlayEntity.VideoSetListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PlayEntity.VideoSetListBean item) {
        helper.setText(R.id.item_season_content, item.getTitle());
    }
}
