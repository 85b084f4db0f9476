/*
 * Shows search suggestion titles and colors the first match of the current keyword inside each
 * title. The keyword is kept in a field that setKeyword updates. Rows bound after a change use the
 * new keyword, while rows already on screen keep their old spans until they are bound again.
 */
package com.soldeza.ag.home.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.home.entity.AssociateEntity;

import java.util.List;

public class AssociateAdapter extends BaseQuickAdapter<AssociateEntity, BaseViewHolder> {

    public String keyword;

    public AssociateAdapter(int layoutResId, List<AssociateEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AssociateEntity entity) {

        String title = entity.getTitle();
        //标题中的关键字高亮显示
        if (!TextUtils.isEmpty(title) && title.contains(keyword)) {
            SpannableString sp = new SpannableString(title);
            ForegroundColorSpan colorOrange = new ForegroundColorSpan(Color.parseColor("#ff5c00"));
            ForegroundColorSpan colorGray = new ForegroundColorSpan(Color.parseColor("#ff333333"));
            // Only the first occurrence is colored. Example: title "ABCD" with keyword "BC" gives
            // i_start 1 and i_end 3, so 0–1 is gray, 1–3 orange and 3–4 gray.
            int i_start = title.indexOf(keyword);
            int i_end = i_start + keyword.length();
            sp.setSpan(colorGray, 0, i_start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(colorOrange, i_start, i_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff333333")), i_end, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.item_search_associate_name, sp);
        } else {
            helper.setText(R.id.item_search_associate_name, title);
        }

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
