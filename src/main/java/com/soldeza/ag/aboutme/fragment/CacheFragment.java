/*
 * Lists downloaded video seasons from the cache directory and lets the user tick and delete them.
 * reloadCache scans the season folders and keeps each file that has a download-database record and
 * a finished M3U8 download. groupBySeason then folds those files into one entry per season with an
 * episode count. EventBus events drive it: a CacheCheck for each item tick, the string
 * downloadFinsh to rescan and the string cache to toggle delete mode. The entities list,
 * checkedCount and the check-all box are shared by every path and reset together, with
 * checkedCount set before the box changes.
 */
package com.soldeza.ag.aboutme.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.CacheContentActivity;
import com.soldeza.ag.aboutme.adapter.CacheAdapter;
import com.soldeza.ag.aboutme.entity.CacheCheck;
import com.soldeza.ag.download.DownLoadFinshEntity;
import com.soldeza.ag.download.DownLoadModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DialogBuilder;
import unnamed.DownLoadDbManager;
import unnamed.CacheFileUtils;

public class CacheFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public CacheAdapter adapter;
    /**
     * Replaced wholesale by reloadCache and groupBySeason, so the adapter is handed the new list
     * through setNewData after each rebuild.
     */
    public List<DownLoadFinshEntity> entities;
    public CheckBox checkAll;
    public TextView deleteText;
    public RelativeLayout bottomLayout;
    /**
     * Number of checked entries, kept by onCacheCheck and the check-all listener; both compare it
     * with entities.size() to drive the check-all box.
     */
    public int checkedCount = 0;

    /**
     * The argument bundle is empty; the fragment reads no arguments.
     */
    public static CacheFragment newInstance() {
        Bundle args = new Bundle();

        CacheFragment fragment = new CacheFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Runs on the main thread for each CacheCheck posted by an item tick, adjusting checkedCount
     * by one before syncing the check-all box.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheCheck(CacheCheck cacheCheck){
    	boolean checked = cacheCheck.getCheckType();
    	if (checked){
    		checkedCount++;
    	}else {
    		checkedCount--;
    	}
    	
    	// Clearing the box here fires its listener with false. checkedCount is now below
    	// entities.size(), so the listener leaves the other items ticked. For example, with 3
    	// items all ticked, unticking one gives count 2, which is not 3, so nothing else is
    	// cleared.
    	if (checked == false && checkAll.isChecked()){
    		checkAll.setChecked(false);
    	}
    	// Ticking the last unticked item checks the box. For example, with 3 items, going from
    	// count 2 to 3 matches size, so the box is checked, and its listener skips its loop
    	// because the count already equals size.
    	if (checked && checkAll.isChecked() == false && checkedCount == entities.size()){
    		checkAll.setChecked(true);
    	}
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_cache;
    }

    @Override
    public View getPreparedView() {
        // Returning null leaves the view to be inflated from getLayoutId.
        return null;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
         // Order matters below: the adapter and checkAll must exist before reloadCache runs,
         // because reloadCache calls checkAll.setChecked and adapter.setNewData.
         recyclerView = view.findViewById(R.id.cache_recycler);
        entities = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // No item animator, so the notifyDataSetChanged refreshes used throughout redraw rows
        // directly.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerRecyclerItemDecoration(getActivity(), 0, 40, getResources().getColor(R.color.white)));
        adapter = new CacheAdapter(getActivity(),R.layout.item_cache, entities);
        recyclerView.setAdapter(adapter);
        checkAll = view.findViewById(R.id.cache_checkall);
        bottomLayout = view.findViewById(R.id.cache_bottom);
        deleteText = view.findViewById(R.id.cache_delete_tv);
        M3U8DownloaderConfig.build(getActivity()).setDebugMode(true);
        reloadCache();
    }

    @Override
    public void initData() {
        // The fragment itself is the click listener; onViewClick below switches on the delete
        // text's id.
        deleteText.setOnClickListener(this);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            	// Fires for taps and for setChecked calls from code. The count guards stop a
            	// change made by onCacheCheck from checking or clearing every item.
            	if (b) {
            		// Runs only when some item is still unticked, which sets every item and makes
            		// the count equal size. If onCacheCheck has just checked the box, the count
            		// already equals size, so this is skipped.
            		if (checkedCount != entities.size()){
            			for (int i = 0; i < entities.size(); i++) {
            	            entities.get(i).setCheck(b);
            	        }
            			checkedCount = entities.size();
            			adapter.notifyDataSetChanged();
            		}
            		
            	}else {
            		// Clears all items only when every item was ticked, which is the case for a
            		// user tap. A clear coming from onCacheCheck has the count one below size and
            		// is skipped.
            		if (checkedCount == entities.size()){
            			for (int i = 0; i < entities.size(); i++) {
            	            entities.get(i).setCheck(b);
            	        }
            			checkedCount = 0;
            			adapter.notifyDataSetChanged();
            		}
            	}
				SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Bundle bundle = new Bundle();
				// The position indexes the fragment's entities list, which holds one grouped entry
				// per season, so the path opened is that season's whole folder.
				DownLoadModel downLoadModel=entities.get(position).getModel();
				bundle.putString("filePath", CacheFileUtils.cacheDir+File.separator+downLoadModel.getEnSeasonName());
				bundle.putString("titleName", downLoadModel.getSeasonName());
				navigateToWithBundle(CacheContentActivity.class, bundle);
			}
        	
        });
    }
    
    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cache_delete_tv:
            	// Nothing is deleted unless the positive button is pressed; the negative button
            	// only closes the dialog.
            	new DialogBuilder(getActivity())
         		   .builder()
         		   .setTitle("删除")
         		   .setMessage("是否删除选中视频")
         		   .setNegativeButton("取消")
         		   .setPositiveButton("确定", new View.OnClickListener(){

 					@Override
 					@SensorsDataInstrumented
 					public void onClick(View v) {
 						deleteSelected();
 						SensorsDataAutoTrackHelper.trackViewOnClick(v);
 					}
         			})
         		   .show();
                break;
        }
    }
	/**
	 * Removes each ticked season's database records and folder, then leaves delete mode and resets
	 * the selection.
	 */
	public final void deleteSelected(){
    	for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).isCheck()) {
                String seasonFileName=entities.get(i).getModel().getEnSeasonName();
                String filePath= CacheFileUtils.cacheDir+File.separator+seasonFileName;
                deleteRecords(seasonFileName);
                deleteSeasonFolder(filePath);
                // Removing shifts later items down by one, so i is stepped back to recheck the
                // same index. For example, with [a,b,c] where b and c are ticked, b is removed at
                // i=1, i goes back to 0, and the loop reaches c at index 1.
                entities.remove(i);
                --i;
            }
        }
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).setShowDelete(false);
        }
        bottomLayout.setVisibility(View.GONE);
        // The count is zeroed before the box is cleared, so the listener sees count != size and
        // does not loop. If every item was deleted, size and count are both 0, so the listener's
        // loop runs over nothing.
        checkedCount = 0;
        checkAll.setChecked(false);
        adapter.notifyDataSetChanged();
    	
    }
	
	/**
	 * Deletes the download-database records stored under this season name, so a later reloadCache
	 * will not list that season.
	 */
	public final void deleteRecords(String seasonName){
    	DownLoadDbManager.getInstance().deleteByName(seasonName);
	}
	
	public final void deleteSeasonFolder(String filePath){
		// The result of deleteFile is only logged, so a failed folder delete still removes the
		// entry from the list.
		logDebug("是否删除成功："+filePath+"   "+CacheFileUtils.deleteFile(filePath, true));
	}

    // Scans the season folders for fully downloaded episodes
    public final void reloadCache(){
    	// Only file names one level inside each season folder are collected. A file with no
    	// database record, or whose download is not complete, is skipped.
    	entities=new ArrayList<>();
    	List<String> folders=CacheFileUtils.listFileNames(CacheFileUtils.cacheDir);
    	List<String> totalFiles=new ArrayList<>();
    	if (folders!=null && folders.size()>0) {
    		for (int j = 0; j < folders.size(); j++) {
    			List<String> files=CacheFileUtils.listFileNames(CacheFileUtils.cacheDir+File.separator+folders.get(j));
        		if(files!=null && files.size()>0) {
        			totalFiles.addAll(files);
				}
			}
    		for (int i = 0; i < totalFiles.size(); i++) {
    			String fileName=totalFiles.get(i);
    			List<DownLoadModel> models=DownLoadDbManager.getInstance().queryModels(fileName);
    			if(models!=null && models.size() >0) {
    				// The path uses the first matching record's season folder, not the folder the
    				// file was found in.
    				String episodePath=CacheFileUtils.cacheDir+File.separator+models.get(0).getEnSeasonName()+File.separator+fileName;
    				
    				if(M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(episodePath)) {
						DownLoadFinshEntity downLoadFinshEntity=new DownLoadFinshEntity();
						DownLoadModel downLoadModel=models.get(0);
						if(downLoadModel!=null) {
							downLoadFinshEntity.setModel(downLoadModel);
							entities.add(downLoadFinshEntity);
						}
					}
				}
			}
		}
    	
    	if(entities!=null) {
    		// groupBySeason writes the grouped list into the entities field itself, replacing the
    		// per-episode list built above.
    		groupBySeason(entities);
    	}
    	// Reset before the box is cleared, for the same reason as in deleteSelected; it also keeps
    	// the count valid for the new list.
    	checkedCount = 0;
    	checkAll.setChecked(false);
    	adapter.setNewData(entities);
    	adapter.notifyDataSetChanged();
    }
    
    // Collapses the episodes into one entry per season, counting its episodes
    public final void groupBySeason(List<DownLoadFinshEntity> modelList) {
    	Map<String, List<DownLoadModel>> map=new HashMap<>();
    	for (int i = 0; i < modelList.size(); i++) {
			String season_id=modelList.get(i).getModel().getSeasonId();
			// The i == 0 branch does the same as the else branch would, since the map is empty at
			// that point.
			if(i==0) {
				List<DownLoadModel> list=new ArrayList<>();
				list.add(modelList.get(i).getModel());
				map.put(season_id, list);
			}else {
				List<DownLoadModel> list=map.get(season_id);
				if(list==null) {
					list=new ArrayList<>();
					map.put(season_id, list);
				}
				list.add(modelList.get(i).getModel());
			}
		}
    	
    	entities=new ArrayList<>();
    	for(String s:map.keySet()) {
    		List<DownLoadModel> list=map.get(s);
    		DownLoadFinshEntity entity=new DownLoadFinshEntity();
    		entity.setModel(list.get(0));
    		entity.setEpisodes(list.size());
    		entities.add(entity);
    	}
    }
    
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregistering here matches the registration in onStart; after onDestroy no events reach
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, and EventBus rejects registering
        // the same subscriber twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void subscribe(String string) {
		if ("downloadFinsh".equals(string)) {
			reloadCache();
		}
		// Each call toggles delete mode: entering it shows the delete markers and the bottom bar.
		// Leaving it also unticks every item and zeroes checkedCount before clearing the box, so
		// its listener has nothing more to undo.
		if ("cache".equals(string)) {
			if(bottomLayout.getVisibility()==View.GONE) {
				for (int i = 0; i < entities.size(); i++) {
					entities.get(i).setShowDelete(true);
				}
				bottomLayout.setVisibility(View.VISIBLE);
			}else {
				for (int i = 0; i < entities.size(); i++) {
					entities.get(i).setShowDelete(false);
					entities.get(i).setCheck(false);
				}
				bottomLayout.setVisibility(View.GONE);
				checkedCount = 0;
				checkAll.setChecked(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    public void initListeners() {

    }
}
