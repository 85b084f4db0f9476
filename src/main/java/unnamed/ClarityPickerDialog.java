/*
 * Bottom dialog that turns a list of clarity keys into rows of CacheClarityAdapter. setPathTypes
 * rebuilds the paths list that the constructor handed to the adapter, then tells the adapter to
 * redraw. Row clicks go straight to the adapter through the listener set in
 * setOnClarityClickListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.soldeza.ag.R;
import com.soldeza.ag.videoplay.adapter.CacheClarityAdapter;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog of the episode-cache sheet listing the clarities a download can use. The
 * clarities come as keys (1 = 270P ... 5 = HDR); keys above 3 carry the VIP label. The entry of
 * the saved clarity key starts checked.
 */
public class ClarityPickerDialog extends Dialog {

    private final CacheClarityAdapter adapter;
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<PlayPathEntity> paths = new ArrayList<>();

    public ClarityPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clarity_picker);
        RecyclerView recyclerView = findViewById(R.id.clarity_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CacheClarityAdapter(context, R.layout.item_cache_clarity, paths);
        recyclerView.setAdapter(adapter);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setPathTypes(List<Integer> pathTypes) {
        paths.clear();
        // Indexed by key minus one: key 3 maps to titles[2], the 720p string.
        int[] titles = {R.string.sd_270p, R.string.hd_480p, R.string.ultra_clear_720p, R.string.blu_ray_1080p, R.string.clarity_hdr};
        for (Integer key : pathTypes) {
            PlayPathEntity entity = new PlayPathEntity();
            entity.setKey(key);
            // A key below 1 or above 5 still gets a row with its key and check state, but no title
            // is set.
            if (key >= 1 && key <= titles.length) {
                entity.setTitle(getContext().getString(titles[key - 1]));
            }
            // Checked against the saved key on every rebuild. Only rows whose key equals it start
            // checked, and every such row is checked if the key repeats.
            entity.setCheck(key == UserPrefs.getClarityKey());
            paths.add(entity);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnClarityClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
