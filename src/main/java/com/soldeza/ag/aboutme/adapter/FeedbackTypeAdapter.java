/*
 * Renders each feedback-type entry as a text chip that shows its name and is styled as selected or
 * unselected from the entry's check flag. The flag is read on every bind, so code that toggles it
 * must notify the adapter before a chip changes style.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.FeedBackEntity;

import java.util.List;

public class FeedbackTypeAdapter extends BaseQuickAdapter<FeedBackEntity, BaseViewHolder> {

    /**
     * Used only to resolve the colours and drawables for the two chip styles.
     */
    public Context context;

    public FeedbackTypeAdapter(Context context, int layoutResId, List<FeedBackEntity> data) {
        super(layoutResId,data);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, FeedBackEntity s) {

        TextView content = baseViewHolder.getView(R.id.item_feedback_type_content);
        content.setText(s.getCfname());

        if (s.isChcek()){
            content.setTextColor(context.getResources().getColor(R.color.colorWhite));
            content.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_btn_main));
        }else {
            content.setTextColor(context.getResources().getColor(R.color.color_8D8EA9));
            content.setBackground(context.getResources().getDrawable(R.drawable.bg_feed_uncheck));
        }

    }
}
