/*
 * Lists hot search terms with a rank number. Ranks one to three each get their own color, and all
 * other ranks share one color.
 */
package com.soldeza.ag.home.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.home.entity.SearchBean;

import java.util.List;

public class HotSearchAdapter extends BaseQuickAdapter<SearchBean, BaseViewHolder> {
    public Context context;
    public HotSearchAdapter(Context context, int layoutResId, List<SearchBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, SearchBean item) {
        int adapterPosition = helper.getAdapterPosition();
        // The rank is the adapter position plus one. Position 0 shows 1 in the first color, and
        // position 3 shows 4 in the shared color.
        int position=adapterPosition+1;
        //前三名使用不同颜色
        TextView viewById=helper.getView(R.id.item_hotSearch_index);
        switch (position){
            case 1:
                viewById.setTextColor(context.getResources().getColor(R.color.searchOne));
                break;
            case 2:
                viewById.setTextColor(context.getResources().getColor(R.color.searchTwo));
                break;
            case 3:
                viewById.setTextColor(context.getResources().getColor(R.color.searchThree));
                break;
            // The default branch also sets the color, which matters when a recycled row last
            // showed a top-three rank.
            default:
                viewById.setTextColor(context.getResources().getColor(R.color.searchOther));
                break;
        }
        viewById.setText(""+position);
        helper.setText(R.id.item_hotSearch_content,item.getContent());
    }
}
