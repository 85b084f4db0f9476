/*
 * Full-screen dialog that shows recommended apps in a three-column grid and downloads the ticked
 * ones in one tap. All ads start selected, and taps on grid cells toggle their membership in
 * selectedAds. The adapter reads the same set to draw each cell's selector. The one-tap button
 * sends a click event per selected ad and asks for confirmation when the device is not on Wi-Fi.
 * It then starts each download, notifies the listener and dismisses itself. Every dismissal is
 * reported to the DialogListener through the overridden dismiss().
 */
package com.adsdk.xad.ad.recommend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsdk.xad.R;
import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.NetworkUtils;
import com.adsdk.xad.download.AdDownloadManager;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.DownloadInfo;
import com.adsdk.xad.stat.StatManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashSet;
import java.util.List;

class RecommendDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private List<AdInfo> ads;
    /**
     * Holds the ads the user currently has ticked; lookups rely on AdInfo's equals and hashCode.
     */
    private HashSet<AdInfo> selectedAds;

    private AdInfoAdapter adapter;

    private ImageView closeButton;
    private Button oneTapButton;

    private DialogListener listener;
    private final String adPosId;

    public RecommendDialog(Context context, List<AdInfo> ads, String posId) {
        super(context);
        this.ads = ads;
        this.adPosId = posId;

        // Every ad starts out selected, so pressing the download button without touching the grid
        // downloads all of them.
        if (this.ads != null) {
            selectedAds = new HashSet<>();
            selectedAds.addAll(this.ads);
        }
    }

    @Override
    public void dismiss() {
        // Because dismiss is overridden, any dismissal reaches the listener: the close button, the
        // end of a download or a call from the owner.
        super.dismiss();
        if (listener != null) {
            listener.onDialogClosed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // 隐藏标题栏
        View view = View.inflate(getContext(), R.layout.xad_layout_recommend_dialog, null);
        view.setFocusable(false);
        setContentView(view);
        // Both flags are off, so Back and outside taps do not close it; only the close button, a
        // download or a dismiss call from code does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();

        if (null != window) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Match-parent size with a transparent window background makes the window fill the
            // screen so that only the inflated layout is visible.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        initViews();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item occurs only when the adapter has no list; the tracking call still runs on
        // that path.
        AdInfo item = adapter.getItem(position);
        if (item == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        // The holder is the tag set in getView. The toggle updates both the selector view and the
        // set, so the cell and a later download agree.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            if (selectedAds.contains(item)) {
                holder.selector.setSelected(false);
                selectedAds.remove(item);
            } else {
                holder.selector.setSelected(true);
                selectedAds.add(item);
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Routes the two registered buttons by view id; any other id only reaches the tracking
        // call.
        if (v.getId() == R.id.xad_recommend_close) {
            dismiss();
        } else if (v.getId() == R.id.xad_recommend_one_tap_download) {
            onDownloadRequested();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDownloadRequested() {
        // Click events for the selected ads are sent before the Wi-Fi check, so they are counted
        // even if the user then cancels.
        for (AdInfo adInfo : selectedAds) {
            StatManager.getInstance().sendEvent(getContext(), adInfo, adPosId, "click");
        }

        // Off Wi-Fi the download waits for the user's confirmation; on Wi-Fi it starts
        // immediately.
        if (!NetworkUtils.isWifi(getContext())) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.xad_hint)
                    .setMessage(R.string.xad_hint_not_wifi_download)
                    .setNegativeButton(R.string.xad_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes only the confirmation; the recommend dialog stays open
                            // with its selection.
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setPositiveButton(R.string.xad_continue_download, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            downloadSelectedAds();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).create();
            dialog.show();
        } else {
            downloadSelectedAds();
        }
    }

    /**
     * Starts a download for each selected ad, then reports onClickDownloads before dismissing, so
     * the listener hears the click before the close. With nothing selected it still notifies and
     * dismisses.
     */
    private void downloadSelectedAds() {
        for (AdInfo adInfo : selectedAds) {
            AdDownloadManager.getInstance().download(getContext(), adInfo);
        }

        if (listener != null) {
            listener.onClickDownloads();
        }
        dismiss();
    }

    private void initViews() {
        GridView gridView = findViewById(R.id.xad_recommend_grid_view);
        // The grid is hidden when there are no ads; otherwise it gets the adapter, this click
        // listener and three columns per row.
        if (ads != null && ads.size() > 0) {
            adapter = new AdInfoAdapter(getContext(), ads);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(3);
        } else {
            gridView.setVisibility(View.GONE);
        }

        closeButton = findViewById(R.id.xad_recommend_close);
        closeButton.setOnClickListener(this);

        oneTapButton = findViewById(R.id.xad_recommend_one_tap_download);
        oneTapButton.setOnClickListener(this);

        // 统计曝光
        for (AdInfo info : ads) {
            // An exposure event is sent for each ad when the views are built, which happens from
            // onCreate.
            StatManager.getInstance().sendEvent(getContext(), info, adPosId, "exposure");
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * AppRecommendAd implements this to pass download taps and closing on to the app's listener.
     */
    public interface DialogListener {
        void onClickDownloads();

        void onDialogClosed();
    }

    /**
     * Caches the three child views of a grid cell so a recycled cell skips findViewById.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView selector;
    }

    /**
     * Non-static so that getView can read the dialog's selectedAds when drawing each selector.
     */
    public class AdInfoAdapter extends BaseAdapter {
        private Context context;
        private List<AdInfo> items;

        public AdInfoAdapter(Context context, List<AdInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public AdInfo getItem(int position) {
            // Returns null when there is no list; otherwise List.get throws for a position out of
            // range.
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new cell is inflated and its holder stored as the tag; a
            // recycled cell reuses the stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.xad_layout_recommend_dialog_item, null);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.xad_recommend_item_icon);
                holder.title = convertView.findViewById(R.id.xad_recommend_item_title);
                holder.selector = convertView.findViewById(R.id.xad_recommend_item_selector);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AdInfo adInfo = items.get(position);
            DownloadInfo downloadInfo = adInfo.getDownloadInfo();
            // Icon, name and selector state are filled only when download info is present;
            // AppRecommendAd removes ads without it before building the dialog.
            if (downloadInfo != null) {
                GlideUtils.loadCenterCropImage(context, downloadInfo.getIconUrl(), holder.icon);
                holder.title.setText(downloadInfo.getAppName());
                // Selector state is applied again on every bind, so recycled cells show the
                // current selection.
                holder.selector.setSelected(selectedAds.contains(adInfo));
            }

            return convertView;
        }
    }
}
