/*
 * Popup that lists quality choices (PlayPathEntity) in a vertical RecyclerView, ordered from the
 * highest key to the lowest. The constructor looks up the views and sorts the list in place, then
 * builds the adapter and binds the item click handler. A click is forwarded to the external
 * listener, the rows are refreshed and the popup closes. setPlayPaths swaps in a new list and
 * decides which entry is checked, also updating the AGVideo quality label.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.adapter.LinearSpanceDecoration;
import com.soldeza.ag.videoplay.adapter.VideoQualityAdapter;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;
import com.soldeza.ag.view.AGVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoQualityPopup extends BasePopup {
    public RecyclerView recyclerView;
    public List<EpisodeEntity> episodes;
    public VideoQualityAdapter qualityAdapter;
    public List<PlayPathEntity> playPaths;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
    public OnItemClickListener listener;

    /**
     * Order matters: initViews runs while qualityAdapter is still null, so the adapter is created
     * only after sorting, and bindItemClick needs it to exist.
     */
    public VideoQualityPopup(Context context,List<PlayPathEntity> playPaths) {
        super(context);

        this.playPaths = playPaths;
        initViews(context);

        Collections.sort(this.playPaths, new Comparator<PlayPathEntity>() {
            @Override
            public int compare(PlayPathEntity u1, PlayPathEntity u2) {
                // Descending by key, so keys 480, 1080, 720 become 1080, 720, 480; the caller's
                // list is reordered in place.
                return u2.getKey() - u1.getKey();
            }
        });

        qualityAdapter = new VideoQualityAdapter(context, R.layout.item_video_quality, this.playPaths);
        recyclerView.setAdapter(qualityAdapter);
        bindItemClick();
    }

    /**
     * The listener runs first, then notifyDataSetChanged redraws the rows with whatever it
     * changed, then the popup closes.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onItemClick(adapter,view,position);
        }
        qualityAdapter.notifyDataSetChanged();
        dismiss();
    }

    public final void initViews(Context context){
        LinearLayout main = (LinearLayout) findViewById(R.id.video_main);
        recyclerView = (RecyclerView) findViewById(R.id.video_quality);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        // The decoration gets 36dp converted to pixels as its first argument and zero for the
        // others.
        recyclerView.addItemDecoration(new LinearSpanceDecoration((int) DisplayUtils.dpToPx(36),0,0,0));
        recyclerView.setLayoutManager(gridLayoutManager);

        episodes = new ArrayList<>();
        for (int index = 0; index < 5; index++) {
            episodes.add(new EpisodeEntity());
        }
        // Skipped when called from the constructor, because the adapter does not exist yet at that
        // point.
        if (qualityAdapter != null) {
            Collections.sort(playPaths, new Comparator<PlayPathEntity>() {
                @Override
                public int compare(PlayPathEntity u1, PlayPathEntity u2) {
                    return u2.getKey() - u1.getKey();
                }
            });
            qualityAdapter.setList(playPaths);
        }
    }

    /**
     * 设置点击监听器
     *
     * @param listener 监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }

    public final void bindItemClick() {
        qualityAdapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, view, position));
    }

    public void setPlayPaths(List<PlayPathEntity> playPaths, AGVideo agVideo) {
        this.playPaths = playPaths;
        // The sort and adapter refresh run only once the adapter exists; selection below runs
        // either way.
        if (qualityAdapter != null) {
            Collections.sort(playPaths, new Comparator<PlayPathEntity>() {
                @Override
                public int compare(PlayPathEntity u1, PlayPathEntity u2) {
                    return u2.getKey() - u1.getKey();
                }
            });
            qualityAdapter.setList(this.playPaths);
            qualityAdapter.notifyDataSetChanged();
        }
        // The first, highest-key entry is checked by default, then an entry whose key equals the
        // saved clarity key takes over. With keys 1080 and 720 and a saved key of 720, entry 0 is
        // unchecked and 720 is checked, and the label shows its short title. If the match is entry
        // 0 it ends up checked, because setCheck(true) runs after setCheck(false).
        if(playPaths != null && playPaths.size() > 0) {
            agVideo.updateQualityText(playPaths.get(0).getShort_title());
            playPaths.get(0).setCheck(true);
            agVideo.updateQualityText(playPaths.get(0).getShort_title());

            for (int index = 0; index < playPaths.size(); index++) {
                if (playPaths.get(index).getKey() == UserPrefs.getClarityKey()) {
                    agVideo.updateQualityText("超清");
                    playPaths.get(0).setCheck(false);
                    agVideo.updateQualityText(playPaths.get(index).getShort_title());
                    playPaths.get(index).setCheck(true);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateContentView() {
        // Inflates popup_video_quality, which must contain the video_main and video_quality ids
        // that initViews looks up.
        return createPopupById(R.layout.popup_video_quality);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
