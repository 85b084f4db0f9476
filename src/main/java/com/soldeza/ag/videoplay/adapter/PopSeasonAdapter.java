/*
 * Binds season entries to text rows, coloring each entry whose check flag is set with the
 * highlight color and every other entry with the muted color. Whoever updates the list items
 * decides which entry is checked; the adapter only reads isCheck.
 */
package com.soldeza.ag.videoplay.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.PlayEntity;

import java.util.List;

public class PopSeasonAdapter extends BaseQuickAdapter<PlayEntity.VideoSetListBean, BaseViewHolder> {
    public Context context;

    public PopSeasonAdapter(Context context, int layoutResId, List<PlayEntity.VideoSetListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, PlayEntity.VideoSetListBean item) {
        TextView pop_season_text = helper.getView(R.id.pop_season_text);
        pop_season_text.setText(item.getTitle());
        if (item.isCheck()) {
            pop_season_text.setTextColor(context.getResources().getColor(R.color.color_FA6400));
        } else {
            pop_season_text.setTextColor(context.getResources().getColor(R.color.color_8D8EA9));
        }
    }
}
