/*
 * Popup with one episode's title and a line of its known details, both filled once in the
 * constructor. Showing it pauses playback through AGVideo's static calls, and closing it resumes
 * playback. Pause and resume therefore pair up around the time the popup is open.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.view.AGVideo;

/**
 * Details of one episode: its title and what is known of it (year, area, director, actors). The
 * player it belongs to is paused while the details are shown and resumed when they close.
 */
public class EpisodePopup extends BasePopup {

    private final AGVideo videoPlayer;

    public EpisodePopup(Context context, EpisodeEntity episode, AGVideo videoPlayer) {
        super(context);
        this.videoPlayer = videoPlayer;
        TextView title = findView(R.id.episode_popup_title);
        TextView info = findView(R.id.episode_popup_info);
        findView(R.id.episode_popup_close).setOnClickListener(v -> dismiss());
        // With a null episode, the title and info views keep whatever the layout gives them.
        if (episode != null) {
            title.setText(episode.getTitle());
            StringBuilder builder = new StringBuilder();
            append(builder, episode.getYear());
            append(builder, episode.getArea());
            append(builder, episode.getDirector());
            append(builder, episode.getActor());
            info.setText(builder.toString());
        }
    }

    /**
     * Joins non-empty values with " / " and skips null or empty ones, so "A", "", "B" gives "A /
     * B" with no stray separator.
     */
    private static void append(StringBuilder builder, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (builder.length() > 0) {
                builder.append(" / ");
            }
            builder.append(value);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_episode);
    }

    @Override
    public void showPopupWindow() {
        AGVideo.goOnPlayOnPause();
        super.showPopupWindow();
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss() closes the popup. Resuming only when it was open keeps a
        // second dismiss, or one on a popup never shown, from resuming playback.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && videoPlayer != null) {
            AGVideo.goOnPlayOnResume();
        }
    }
}
