/*
 * Shows a list of countries with their dialling prefixes, read from a property-list asset, and
 * hands the tapped entry to anyone listening on the default EventBus. initViews creates the empty
 * backing list and the adapter. loadjson fills that same list and passes it to the adapter, so it
 * needs initViews to have run first. initData wires the tap handler, which posts the chosen
 * AreaCodeEntity for ChangePhoneActivity's subscriber and then closes the screen.
 */
package com.soldeza.ag.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.soldeza.ag.R;
import com.soldeza.ag.login.adapter.AreaCodeAdapter;
import com.soldeza.ag.login.entity.AreaCodeEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AreaCodeActivity extends BaseActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public List<AreaCodeEntity> mlist;
    public AreaCodeAdapter adapter;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_areacode;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    /**
     * Chooses the ordered letter keys and the matching asset by the default locale's country code,
     * then gives the parsed list to the adapter.
     */
    public final void loadjson() {
        Locale.setDefault(Locale.CHINA);
        String language = Locale.getDefault().getCountry();
        if ("CN".equals(language)) {
            //中文版的数据
            String[] sortedNameCH = new String[]{"", "G", "H", "W", "J", "X", "K", "Y", "L", "Z", "M", "N", "A", "B", "P", "C", "Q", "D", "R", "E", "S", "F", "T"};
            mlist = loadjson(sortedNameCH, "sortedNameCH.plist");
        } else {
            //英文版的数据
            String[] sortedNameEN = new String[]{"G", "U", "H", "V", "I", "W", "J", "K", "Y", "L", "Z", "M", "N", "A", "O", "B", "P", "C", "Q", "D", "R", "E", "S", "F", "T"};
            mlist = loadjson(sortedNameEN, "sortedNameEN.plist");
        }
        adapter.setList(mlist);
    }

    /**
     * Walks the dictionary keys in the order given by array, so entries come out grouped in that
     * order rather than the file's key order. Each entry is split at the plus sign; for example
     * "Chile+56" gives country "Chile" and prefix "56". Entries are appended to the existing
     * mlist, and that same list is returned. A key missing from the file, or a cell with no plus,
     * throws; the exception is caught and the method yields null.
     */
    public final List<AreaCodeEntity> loadjson(String[] array, String filename) {
        NSDictionary rootDict = null;
        try {
            // try-with-resources closes the asset stream as soon as parsing ends, before the loops
            // run.
            try (InputStream in = getApplicationContext().getAssets().open(filename)) {
                rootDict = (NSDictionary) PropertyListParser.parse(in);
            }
            for (int i = 0; i < array.length; i++) {
                NSArray arrCH = (NSArray) rootDict.objectForKey(array[i]);
                for (int j = 0; j < arrCH.count(); j++) {
                    NSString cell = (NSString) arrCH.objectAtIndex(j);
                    // 每项格式为 "国家名+区号"
                    String[] cells = cell.getContent().split("\\+");
                    AreaCodeEntity areaCodeEntity = new AreaCodeEntity();
                    areaCodeEntity.setCountry(cells[0]);
                    areaCodeEntity.setMobile_prefix(cells[1]);
                    mlist.add(areaCodeEntity);
                }
            }
            return mlist;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void initContext(Context context) {
        loadjson();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        com.jaeger.library.StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        mlist = new ArrayList<>();
        toolbar = findViewById(R.id.areacode_toolbar);
        recyclerView = findViewById(R.id.areacode_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerRecyclerItemDecoration(this, 0, 2, getResources().getColor(R.color.line)));
        // The adapter wraps the same list instance that loadjson later appends to.
        adapter = new AreaCodeAdapter(R.layout.item_areacode, mlist);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The lambda's adapter parameter shadows the field. The item at the tapped
                // position is posted as an AreaCodeEntity event before finish returns to the
                // previous screen.
                EventBus.getDefault().post((AreaCodeEntity) adapter.getData().get(position));
                finish();
            }
        });

    }

    @Override
    public void widgetClick(View v) {

    }
}
