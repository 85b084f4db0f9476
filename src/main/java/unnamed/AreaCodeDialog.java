package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.soldeza.ag.R;
import com.soldeza.ag.login.adapter.AreaCodePopupAdapter;
import com.soldeza.ag.login.entity.AreaCodeEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks a country or region and its dialling code from the same list AreaCodeActivity shows: the
 * plist in assets (sortedNameCH.plist for a Chinese locale, else sortedNameEN.plist; the other one
 * when that is missing), a dictionary of letters to arrays of "country+code" strings. A tap hands
 * the code ("+86") and the country on and closes the popup; the entry stays ticked.
 */
public class AreaCodeDialog extends BasePopup {

    public interface OnAreaCodeClickListener {
        void onAreaCodeSelected(String areaCode, String areaName);
    }

    private final List<AreaCodeEntity> entries;
    private final AreaCodePopupAdapter adapter;
    private OnAreaCodeClickListener listener;

    public AreaCodeDialog(Context context) {
        this(context, false);
    }

    /**
     * @param regionOnly rows show the country alone, without its code
     */
    public AreaCodeDialog(Context context, boolean regionOnly) {
        super(context);
        entries = loadAreaCodes(context);
        adapter = new AreaCodePopupAdapter(R.layout.item_area_code_popup, entries, regionOnly);
        adapter.setOnItemClickListener((a, view, position) -> select(position));
        RecyclerView recyclerView = findView(R.id.area_code_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        findView(R.id.area_code_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_area_code);
    }

    public void setOnAreaCodeClickListener(OnAreaCodeClickListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        AreaCodeEntity chosen = entries.get(position);
        for (AreaCodeEntity entry : entries) {
            entry.setFlag(entry == chosen);
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onAreaCodeSelected("+" + chosen.getMobile_prefix(), chosen.getCountry());
        }
        dismiss();
    }

    static List<AreaCodeEntity> loadAreaCodes(Context context) {
        boolean chinese = "CN".equals(Locale.getDefault().getCountry());
        List<AreaCodeEntity> list = read(context, chinese ? "sortedNameCH.plist" : "sortedNameEN.plist");
        if (list == null) {
            list = read(context, chinese ? "sortedNameEN.plist" : "sortedNameCH.plist");
        }
        return list == null ? new ArrayList<AreaCodeEntity>() : list;
    }

    /**
     * The entries of one plist, letter by letter in alphabetical order; null when it cannot be read.
     */
    private static List<AreaCodeEntity> read(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            NSDictionary root = (NSDictionary) PropertyListParser.parse(in);
            String[] letters = root.allKeys();
            Arrays.sort(letters);
            List<AreaCodeEntity> list = new ArrayList<>();
            for (String letter : letters) {
                NSObject value = root.objectForKey(letter);
                if (!(value instanceof NSArray)) {
                    continue;
                }
                for (NSObject cell : ((NSArray) value).getArray()) {
                    // Each cell is "country+code".
                    String[] parts = cell.toJavaObject().toString().split("\\+");
                    if (parts.length < 2) {
                        continue;
                    }
                    AreaCodeEntity entity = new AreaCodeEntity();
                    entity.setCountry(parts[0]);
                    entity.setMobile_prefix(parts[1]);
                    list.add(entity);
                }
            }
            return list;
        } catch (Exception e) {
            TaggedLogger.logMessage("AreaCodeDialog: cannot read " + fileName + ": " + e);
            return null;
        }
    }
}
