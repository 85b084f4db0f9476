/*
 * Popup with a five-column grid of episodes, drawn by VideoEpisodeAdapter over the list the caller
 * passed in. A tap checks whether the episode is available, moves the play highlight to it, tells
 * the listener and closes the popup. The highlight lives in each episode's play flag, so moving it
 * changes the caller's episode objects.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.adapter.VideoEpisodeAdapter;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;

import java.util.List;

/**
 * The fullscreen episode grid: one cell per episode, the playing one highlighted. Choosing an
 * available episode tells the listener and closes the popup; an unavailable one only shows a hint.
 */
public class EpisodeSelectDialog extends BasePopup {

    public interface OnEpisodeSelectListener {
        void onEpisodeSelected(EpisodeEntity episode, int position);
    }

    private final List<EpisodeEntity> episodes;
    private final VideoEpisodeAdapter adapter;
    private OnEpisodeSelectListener listener;

    public EpisodeSelectDialog(Context context, List<EpisodeEntity> episodes) {
        super(context);
        this.episodes = episodes;
        RecyclerView recyclerView = findView(R.id.episode_select_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new VideoEpisodeAdapter(context, R.layout.item_video_episode, episodes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            EpisodeEntity episode = this.episodes.get(position);
            // An isHave of 0 marks an unavailable episode. Only a toast is shown, and the popup
            // stays open with the highlight unchanged.
            if (episode.getIsHave() == 0) {
                ToastUtils.show(context.getString(R.string.current_video_temporarily_unavailable));
                return;
            }
            // The highlight moves before the listener runs, and dismiss comes last, so the
            // listener already sees the new highlight.
            setSelectedPosition(position);
            if (listener != null) {
                listener.onEpisodeSelected(episode, position);
            }
            dismiss();
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_episode_select);
    }

    public void setOnEpisodeSelectListener(OnEpisodeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the episode at this list position as the playing one.
     */
    public void setSelectedPosition(int position) {
        // Sets the play flag on every episode, true only at position, so a position outside the
        // list clears all highlights. The whole grid is then redrawn.
        for (int i = 0; i < episodes.size(); i++) {
            episodes.get(i).setPlay(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        setSelectedPosition(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the listener, so the destroyed popup no longer holds on to the screen that set
        // it.
        listener = null;
    }
}
