/*
 * Binds search results: a logo image, the title with the first keyword match colored, a play count
 * and a score. The keyword is kept in a field that setKeyword changes and is read on each bind, so
 * rows pick up a new keyword only when they are bound again.
 */
package com.soldeza.ag.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;

import java.util.List;

import unnamed.ImageLoader2;

public class SearchAdapter extends BaseQuickAdapter<SpecialDetailsEntity, BaseViewHolder> {
    public Context context;
    public String keyword;
    public SearchAdapter(Context context, int layoutResId, List<SpecialDetailsEntity> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, SpecialDetailsEntity entity) {
        ImageView logo= helper.getView(R.id.search_logo);
        ImageLoader2.loadStringFitXYWithCallback(context,entity.getHrImgUrl(),R.mipmap.default_pic_h_small,logo,4,null);
        String title = entity.getTitle();
        //标题中的关键字高亮显示
        if (!TextUtils.isEmpty(title) && title.contains(keyword)){

            SpannableString sp = new SpannableString(title);
            ForegroundColorSpan colorOrange = new ForegroundColorSpan(Color.parseColor("#ff5c00"));
            ForegroundColorSpan colorGray = new ForegroundColorSpan(Color.parseColor("#ff333333"));
            // Example: title "AB12" with keyword "12" gives i_start 2 and i_end 4. The range 0–2
            // is gray, 2–4 is orange, and the last span is empty.
            int i_start=title.indexOf(keyword);
            int i_end=i_start+keyword.length();
            sp.setSpan(colorGray, 0, i_start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(colorOrange, i_start, i_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff333333")), i_end, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.search_name,sp);
        }else {
            helper.setText(R.id.search_name,title);
        }

        // A null play total is shown as 0, giving 0次播放. A value of 350 gives 350次播放.
        helper.setText(R.id.search_playfrequency,(entity.getPlayTotal() != null ? entity.getPlayTotal() : "0")+"次播放").setText(R.id.search_score,entity.getScore());
    }


    /**
     * Stores the term that later binds use for highlighting.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
