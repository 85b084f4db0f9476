/*
 * Shows the seasons it is given in a four-column grid and leaves exactly one season checked after
 * each tap. The checked flags are set on the season objects themselves, so the caller's list sees
 * the change.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.adapter.PopSeasonAdapter;
import com.soldeza.ag.videoplay.entity.PlayEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The season list of a program. Choosing another season checks it and posts it on the EventBus,
 * where the player screen loads that season.
 */
public class SeasonPopup extends BasePopup {

    private final List<PlayEntity.VideoSetListBean> seasons;
    private final PopSeasonAdapter adapter;

    public SeasonPopup(Context context, List<PlayEntity.VideoSetListBean> seasons) {
        super(context);
        this.seasons = seasons;
        RecyclerView recyclerView = findView(R.id.season_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new PopSeasonAdapter(context, R.layout.item_pop_season, seasons);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            PlayEntity.VideoSetListBean chosen = this.seasons.get(position);
            // Read before the loop resets the flags, so tapping the season already checked only
            // closes the popup and posts nothing.
            boolean changed = !chosen.isCheck();
            for (PlayEntity.VideoSetListBean season : this.seasons) {
                // Compares by identity, so only the tapped instance stays checked.
                season.setCheck(season == chosen);
            }
            adapter.notifyDataSetChanged();
            dismiss();
            if (changed) {
                // Posts the season bean itself, the same instance the list holds.
                EventBus.getDefault().post(chosen);
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_season);
    }
}
