/*
 * Fills the synopsis popup from one season entity. The close button dismisses it. The info line
 * joins score, play count, area and keyword with single spaces, and leaves out any empty part
 * except the play count. The trailer description view is removed from the layout when there is no
 * text. For example, score "8.5", an empty play total, area "US" and an empty keyword give "8.5 ",
 * then the play-number string built with "0", then " US".
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.QuarterEntity;

/**
 * The synopsis of a season: title, score and plays, area and keywords, and the trailer note.
 */
public class SynopsisPopup extends BasePopup {

    public SynopsisPopup(Context context, QuarterEntity quarter) {
        super(context);
        findView(R.id.synopsis_close).setOnClickListener(v -> dismiss());
        TextView title = findView(R.id.synopsis_title);
        TextView info = findView(R.id.synopsis_info);
        TextView desc = findView(R.id.synopsis_desc);
        title.setText(quarter.getTitle());
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(quarter.getScore())) {
            builder.append(quarter.getScore()).append(' ');
        }
        // The play count is always part of the line: an empty total is passed to the format string
        // as "0", so the line never starts or ends with a stray separator from it.
        builder.append(context.getString(R.string.player_activity_play_number,
                TextUtils.isEmpty(quarter.getPlayTotal()) ? "0" : quarter.getPlayTotal()));
        if (!TextUtils.isEmpty(quarter.getArea())) {
            builder.append(' ').append(quarter.getArea());
        }
        if (!TextUtils.isEmpty(quarter.getKeyword())) {
            builder.append(' ').append(quarter.getKeyword());
        }
        info.setText(builder.toString());
        // GONE rather than an empty text, so the popup takes no room for a missing trailer note.
        if (TextUtils.isEmpty(quarter.getTrailerDesc())) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setText(quarter.getTrailerDesc());
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_synopsis);
    }
}
