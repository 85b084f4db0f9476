package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.videoplay.adapter.ThrowingScreenPopuoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast-device list shown beside the portrait player: the Wi-Fi the phone is on, a searching
 * state, the devices found, a no-device state with a search-again button and a not-on-Wi-Fi hint.
 * Tapping a device hands it to the item listener.
 */
public class DevicePopup extends BasePopup {

    public interface ItemListener {
        void onItemClick(LelinkServiceInfo info, int position);
    }

    private final List<LelinkServiceInfo> devices = new ArrayList<>();
    private final ThrowingScreenPopuoAdapter adapter;
    private final TextView wifiName;
    private final View loading;
    private final View empty;
    private final View notWifi;
    private final RecyclerView recyclerView;
    private ItemListener itemListener;

    public DevicePopup(Context context) {
        super(context);
        wifiName = findView(R.id.device_wifi_name);
        loading = findView(R.id.device_loading);
        empty = findView(R.id.device_empty);
        notWifi = findView(R.id.device_not_wifi);
        recyclerView = findView(R.id.device_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ThrowingScreenPopuoAdapter(R.layout.item_video_screen, devices);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            if (itemListener != null) {
                itemListener.onItemClick(devices.get(position), position);
            }
        });
        findView(R.id.device_close).setOnClickListener(v -> dismiss());
        findView(R.id.device_retry).setOnClickListener(v -> {
            showSearching();
            AGApplication.getLelinkServiceManager().browse(1);
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_device);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private void showSearching() {
        notWifi.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * On Wi-Fi: shows its name and the searching state until devices arrive.
     */
    public void showWifiName(String name) {
        wifiName.setVisibility(View.VISIBLE);
        wifiName.setText(getContext().getString(R.string.current_wifi) + name);
        showSearching();
    }

    public void showNoDevice() {
        loading.setVisibility(View.GONE);
        if (devices.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not on Wi-Fi: no search is possible, the list is emptied and a hint shown.
     */
    public void resetCastLayout() {
        devices.clear();
        adapter.notifyDataSetChanged();
        wifiName.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        notWifi.setVisibility(View.VISIBLE);
    }

    public void updateDevices(List<LelinkServiceInfo> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        loading.setVisibility(View.GONE);
        empty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the rows, so the connected device shows its state.
     */
    public void updateState() {
        adapter.notifyDataSetChanged();
    }

    public void onDeviceConnected() {
        adapter.notifyDataSetChanged();
        dismiss();
    }
}
