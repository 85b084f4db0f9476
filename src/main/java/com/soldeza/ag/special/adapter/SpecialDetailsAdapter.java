/*
 * Binds each SpecialDetailsEntity to a detail row. It loads the cover image and builds two
 * labelled strings whose value part is tinted with the theme color. It also fills the title,
 * English title and summary text, and picks a like icon from the entity's like flag. Item types 1
 * and 2 both inflate the same layout, so an entity's item type changes nothing visible here. The
 * like view is registered for the base adapter's child-click callbacks.
 */
package com.soldeza.ag.special.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;

import java.util.List;

import unnamed.DrawableUtils;
import unnamed.ImageLoader2;

public class SpecialDetailsAdapter extends BaseMultiItemQuickAdapter<SpecialDetailsEntity, BaseViewHolder> {

    /**
     * Used for string and color resources and as the image loader's context, so it must outlive
     * the adapter's bindings.
     */
    public Context context;

    public SpecialDetailsAdapter(Context context, List<SpecialDetailsEntity> list) {
        super(list);
        this.context = context;
        // These keys equal SpecialDetailsEntity.ONE and TWO. Both map to item_specialdetails_left,
        // so either type renders identically.
        addItemType(1, R.layout.item_specialdetails_left);
        addItemType(2, R.layout.item_specialdetails_left);
        // Registering this id makes taps on the like view go to the adapter's child-click listener
        // instead of only the whole-row click.
        addChildClickViewIds(R.id.special_like_bingeWatching);
    }
    @Override
    public void convert(final BaseViewHolder helper, final SpecialDetailsEntity item) {
        ImageLoader2.loadStringFitXY(context, item.getImgUrl(), R.mipmap.default_pic_v, (ImageView) helper.getView(R.id.special_logo), 4);
        // A null or empty score falls back to "0.0", so this string always has text after the
        // label. For example, a score of "8.5" gives the label followed by "8.5".
        String scoreStr = context.getString(R.string.score) + (!TextUtils.isEmpty(item.getScore()) ? item.getScore() : "0.0");
        SpannableString spannableString0 = new SpannableString(scoreStr);
        int color = context.getResources().getColor(R.color.ThemeColor);
        ForegroundColorSpan foregroundColorSpan0 = new ForegroundColorSpan(color);
        // Colors everything after the first three characters, which assumes the score label is
        // exactly three characters long. Text inserted at either edge stays uncolored.
        spannableString0.setSpan(foregroundColorSpan0, 3, scoreStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Unlike the score, only null falls back to "0". An empty play count leaves just the
        // label, and the span then covers nothing past it.
        String playfrequencyStr = context.getString(R.string.player_number) + (item.getPlayTotal() != null ? item.getPlayTotal() : "0");
        SpannableString spannableString1 = new SpannableString(playfrequencyStr);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color);
        // Colors from index 5 on, which assumes a five-character label. A null play count is
        // shown as "0", and a combined string shorter than five characters makes
        // setSpan throw.
        spannableString1.setSpan(foregroundColorSpan1, 5, playfrequencyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The summary is appended to the introduction label by string concatenation, so a null
        // summary shows as the literal text "null".
        helper.setText(R.id.special_name, item.getTitle())
                .setText(R.id.special_e_name, item.getEnTitle())
                .setText(R.id.special_playfrequency, spannableString1)
                .setText(R.id.special_score, spannableString0)
                .setText(R.id.special_synopsis, context.getString(R.string.introduction_1) + item.getSummary());
        AppCompatTextView textView = helper.getView(R.id.special_like_bingeWatching);
        // Only a flag of exactly 1 selects the liked drawable; 0 or any other value selects the
        // unliked one. The icon is set on every bind so that a recycled holder never keeps the
        // previous row's icon, and it is placed in the start slot with no top, end or bottom
        // drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.getIsLikeVideo() == 1 ? DrawableUtils.getLikeDrawable(true) : DrawableUtils.getLikeDrawable(false), null, null, null);
    }

}
