/*
 * Binds history rows: a cover image, the item's title, and a whole-number percent of vtime over
 * ztime. convert picks the horizontal cover URL, or else the vertical one. It reloads the image
 * only when that URL differs from the one stored in the ImageView's tag. It parses the two time
 * strings and passes them to getPercentText for the progress label.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.HistoryEntity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import unnamed.ImageLoader2;
import unnamed.TaggedLogger;

public class AboutMeHistroyAdapter extends BaseQuickAdapter<HistoryEntity, BaseViewHolder> {

    public Context mContext;

    public AboutMeHistroyAdapter(Context context, int layoutResId, List<HistoryEntity> data) {
        super(layoutResId, data);
        mContext = context;
    }

    /**
     * Rounds v/z*100 half-up to no decimals with the default-locale format and appends "%". For
     * example, v=45 and z=120 give 37.5, shown as "38%". A zero z gives NaN (0/0) or Infinity
     * (v>0), and both print as "0%".
     */
    public final String getPercentText(double v, double z) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        //可以设置精确几位小数
        df.setMaximumFractionDigits(0);
        //模式 例如四舍五入
        df.setRoundingMode(RoundingMode.HALF_UP);
        double percent = (v / z) * 100;
        String format;
        if (Double.isNaN(percent) || Double.isInfinite(percent)) {
            format = "0";
        } else {
            format = df.format(percent);
        }
        return format + "%";
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryEntity item) {
        ImageView imgV = (ImageView) helper.getView(R.id.item_user_img);
        String oldTag = (String) imgV.getTag();


        //优先使用横向封面，没有横向封面时，再使用纵向封面
        String tempUrl = "";
        // An empty horizontal URL falls through to the vertical one, and both empty leave tempUrl
        // as "".
        if (!TextUtils.isEmpty(item.getHrImgUrl()))
            tempUrl = item.getHrImgUrl();
        else if (!TextUtils.isEmpty(item.getImgUrl()))
            tempUrl = item.getImgUrl();

        // The tag holds the URL last requested for this reused ImageView, so a load happens only
        // when the URL changed. An empty URL shows the placeholder and clears the tag.
        if (TextUtils.isEmpty(tempUrl)) {
            imgV.setImageResource(R.mipmap.default_pic_h_small);
            imgV.setTag(null);
        }
        // Both branches load only for a non-empty URL, so an empty URL keeps the placeholder set
        // above and skips the loader.
        if (!TextUtils.isEmpty(oldTag)) {
            if (!TextUtils.isEmpty(tempUrl) && !oldTag.equals(tempUrl)) {
                imgV.setTag(null);
                ImageLoader2.loadStringWithCrop(mContext, tempUrl, R.mipmap.default_pic_h_small, imgV, 4);
                imgV.setTag(tempUrl);
            }
        } else {
            if (!TextUtils.isEmpty(tempUrl)) {
                imgV.setTag(null);
                ImageLoader2.loadStringWithCrop(mContext, tempUrl, R.mipmap.default_pic_h_small, imgV, 4);
                imgV.setTag(tempUrl);
            }
        }

        String vtime = item.getVtime();
        String ztime = item.getZtime();

        //做防空处理
        if (TextUtils.isEmpty(vtime))
            vtime = "0";
        if (TextUtils.isEmpty(ztime))
            ztime = "0";

        // The two parses run in sequence, so if vtime parses and ztime does not, v keeps its value
        // and z stays 0. For example, "30" and "abc" give v=30 and z=0, which shows "0%" and logs
        // both strings.
        long v = 0;
        long z = 0;
        try {
            v = Long.parseLong(vtime);
            z = Long.parseLong(ztime);
        } catch (NumberFormatException e) {
            TaggedLogger.logMessage("vTime:" + vtime + "   zTime:" + ztime);
        }


        // The longs widen to double, so the division is not integer division: 1 of 3 gives 33.3,
        // shown as "33%".
        String percentStr = getPercentText(v, z);
        helper.setText(R.id.item_user_name, item.getTitle())
                .setText(R.id.item_user_progress, percentStr);
    }
}
