/*
 * Runs a feedback form in a fragment. The user picks a feedback type from a grid loaded from the
 * server, enters content and an optional contact, and attaches images. In onActivityResult each
 * picked image is decoded and re-saved as a JPEG into imageFiles. onResume then uploads each file
 * that has no server id yet, and every upload stores its returned id in fileIdMap under the
 * image's index. Deleting an image rebuilds imageFiles and shifts the keys of fileIdMap so they
 * still match. submitFeedback checks the content, adds device, network and video details from the
 * arguments and the joined ids, then posts it all and swaps the form for a success panel.
 */
package com.soldeza.ag.aboutme.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.FeedbackTypeAdapter;
import com.soldeza.ag.aboutme.entity.FeedBackEntity;
import com.soldeza.ag.view.NoScrollGridView;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PermissionCallback;
import unnamed.ImagePickerLauncher;
import unnamed.MultipartBuilder;
import unnamed.PermissionRequester;
import unnamed.AppInfoUtils;
import unnamed.NetworkUtils;
import unnamed.HttpResponse;
import unnamed.ApiManager;
import unnamed.DeviceInfoUtils;
import unnamed.ImageSaver;
import unnamed.ImagePickerResult;
import unnamed.ApiUrls;
import unnamed.TaggedLogger;
import unnamed.ImageGridAdapter;
import unnamed.HttpCallback;
import unnamed.UserPrefs;

public class FeedbackActivityOld extends BaseFragment {

    public EditText contactEdit;
    public TextView submitButton;
    public NoScrollGridView photoGrid;
    public EditText contentEdit;
    public ImageGridAdapter imageAdapter;
    public TextView contentSizeView;
    public List<File> imageFiles;
    public NestedScrollView scrollView;
    public LinearLayout successLayout;
    public TextView backButton;
    public RecyclerView typeRecycler;
    public FeedbackTypeAdapter typeAdapter;
    public List<Uri> imageUris;
    public List<FeedBackEntity> feedbackTypes;
    /**
     * Keys are indices into imageFiles and values are the file ids returned by uploadPhoto.
     * onDeleteImage keeps the keys in step with the list.
     */
    public ArrayMap<Integer, String> fileIdMap ;
    public String selectedCfid;  //反馈类型id--
    /**
     * These fields are filled from the fragment arguments in initView. episodes and clarityType
     * stay 0 when the keys are absent, because Bundle.getInt defaults to 0.
     */
    public String vPath;
    public int episodes;
    public int clarityType;
    public String videoTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_old;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    /**
     * Asks for storage and camera permissions first. When granted, it launches the picker with
     * request code 23, which onActivityResult matches. The limit is 3 minus the images already in
     * the grid, so with 1 shown the user may add 2 more. When denied, it shows a toast.
     */
    public final void pickImages() {
        PermissionRequester.request(getActivity(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // 依次为：activity，requestCode，最大图片选择数
                ImagePickerLauncher.launch((BaseActivity) getActivity(), 23,3-imageAdapter.getImageCount());
            }

            @Override
            public void onDenied() {
                showLongToast(getString(R.string.lack_of_necessary_permissions));
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the picker launched with code 23 is handled. A cancelled
        // pick leaves both lists unchanged.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            List<String> imgs = ImagePickerResult.obtainPaths(data);
            if (null != imageAdapter) {
                // The adapter receives the picked paths for display. The files that get uploaded
                // come from the URIs below.
                imageAdapter.addImages(imgs);
            }
            logDebug("imgs.size:" + imgs.size());
            imageUris = ImagePickerResult.obtainUris(data);
            // Each URI is decoded and saved as a new .jpg named by the current time in
            // milliseconds. An image that fails to decode is skipped, so imageFiles can gain fewer
            // entries than were picked. Returning from the picker runs this before onResume, which
            // then uploads the new files.
            for (int i = 0; i < imageUris.size(); i++) {
                try (InputStream in = getActivity().getContentResolver().openInputStream(imageUris.get(i))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        continue;
                    }
                    String path = ImageSaver.saveBitmap(getActivity(), System.currentTimeMillis() + ".jpg", bitmap);
                    File file = new File(path);
                    imageFiles.add(file);
                    // Only the saved file is kept, so the bitmap's pixels are freed right after
                    // saving.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void submitFeedback() {
        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        String operator = NetworkUtils.getOperatorName(getActivity().getApplicationContext());
        // Empty content stops with one message, and a single character stops with another. For
        // example "a" is rejected and "ab" passes.
        if (TextUtils.isEmpty(content)) {
            showLongToast(getString(R.string.please_enter_feedback_content));
            return;
        }
        if (content.length() < 2) {
            showLongToast(getString( R.string.please_enter_less_than_2_characters));
            return;
        }

        // title, vpath, contact, channel and operator are sent only when they are non-empty.
        // episodes and vpath_type are always sent as decimal strings, and they are "0" when the
        // arguments lacked them.
        final Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        params.put("content", content);
        params.put("cfid", selectedCfid);
        if (!TextUtils.isEmpty(videoTitle)) {
            params.put("title", videoTitle);
        }
        if (!TextUtils.isEmpty(vPath)) {
            params.put("vpath", vPath);
        }
        params.put("episodes",episodes+"");
        params.put("vpath_type",clarityType +"");
        if (!TextUtils.isEmpty(contact)) {
            params.put("contact", contact);
        }
        final String channel = UserPrefs.getChannelCode();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        params.put("appVersion", AppInfoUtils.getVersionName(getActivity().getApplicationContext()));
        params.put("model", DeviceInfoUtils.getModel());
        params.put("systemVersion", DeviceInfoUtils.getSystemVersion());
        if (!TextUtils.isEmpty(operator)) {
            params.put("operator", operator);
        }
        params.put("netstat", NetworkUtils.getNetworkType(getActivity().getApplicationContext()));
        //图片文件id
        // The ids in image order, joined by commas: "3,7".
        StringBuffer stringBuffer =new StringBuffer();
        // ArrayMap keeps its entries sorted by key hash, and an Integer hashes to its own value,
        // so ids come out by ascending index. Images without an id are left out, so {0:"3", 2:"7"}
        // becomes "3,7", and an empty map sends "".
        if (null != fileIdMap && fileIdMap.size() > 0) {
            for (int i = 0; i < fileIdMap.size(); i++) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(fileIdMap.valueAt(i));
            }
        }
        logDebug("ids" + stringBuffer.toString());
        params.put("file",stringBuffer.toString());
        ApiManager manager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                submitFeedback();
            }

            @Override
            public void onResult(String response, String requestUrl, int code, String msg) {
                // Code 2000 counts as success. It shows the server message, hides the form and
                // shows the success panel, whose button finishes the activity.
                if (code == 2000) {
                    showLongToast(msg);
                    scrollView.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                }else if(code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE){
                    // 这两个状态码不提示
                }else {
                    showLongToast(msg);
                }
            }

            @Override
            public void onFailure(HttpResponse error, String msg) {

            }
        });
        // The log gets a copy of the params without userToken, while the request itself still
        // sends the token.
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        logDebug("params:" + loggedParams.toString());
        logDebug("反馈图片长度:"+imageFiles.size());
        manager.postJsonFlagged(ApiUrls.SUBMIT_OPINION, false, params);
    }


    @Override
    public void onViewClick(View v) {
        // feedback_submit sends the form. fragment_feedback_btn is the button on the success
        // panel, and it closes the host activity.
        switch (v.getId()) {
            case R.id.feedback_submit:
                submitFeedback();
                break;
            case R.id.fragment_feedback_btn:
                getActivity().finish();
                break;
        }
    }

    /**
     * initView reads the bundle keys "videoTitle", "vpath", "currentSet" and "clarityKey".
     */
    public static FeedbackActivityOld  newInstance(Bundle bundle) {
        FeedbackActivityOld fragment = new FeedbackActivityOld();
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onResume() {
        super.onResume();
        if(null!=imageFiles && imageFiles.size()>0){
            for (int i = 0; i < imageFiles.size(); i++) {
                // Images that already have an id are not sent again.
                if (!fileIdMap.containsKey(i)) {
                    uploadPhoto(imageFiles.get(i),i);
                }
            }
        }
    }

    /**
     * 获取反馈选择类型
     */
    public final void loadFeedbackTypes() {
        // Posts an empty body. On code 2000 with a non-empty reply, it parses a JSON array into
        // FeedBackEntity objects and replaces the adapter data.
        ApiManager manager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                loadFeedbackTypes();
            }

            @Override
            public void onResult(String response, String requestUrl, int code, String msg) {
                if (code == 2000) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            Type type = new TypeToken<List<FeedBackEntity>>() {
                            }.getType();
                            // The field is reassigned, and onItemClick reads this same field, so
                            // click positions index into the list the adapter now shows. If
                            // parsing fails, the error is only printed and the previous list
                            // stays.
                            feedbackTypes = new Gson().fromJson(response, type);
                            typeAdapter.setNewData(feedbackTypes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse error, String msg) {

            }
        });
        manager.postJson(ApiUrls.FEEDBACK_TYPE, new HashMap<>());
    }

    @Override
    public void initView(View rootView, Bundle v) {
        // Without arguments, the video fields keep their defaults: null strings and zero ints.
        if(null!=  getArguments() ){
            videoTitle = getArguments().getString("videoTitle");
            vPath =getArguments().getString("vpath");
            episodes =getArguments().getInt("currentSet");
            clarityType =getArguments().getInt("clarityKey");
        }
        // The lists and the map are created here, before any callback that uses them.
        // onActivityResult, onResume, onDeleteImage and submitFeedback all assume they are
        // non-null.
        imageFiles = new ArrayList<>();
        feedbackTypes =new ArrayList<>();
        fileIdMap =new ArrayMap<>();
        typeRecycler = rootView.findViewById(R.id.feedback_type_recycler);
        // Feedback types are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        typeRecycler.setLayoutManager(gridLayoutManager);
        typeAdapter = new FeedbackTypeAdapter(getActivity(),R.layout.item_feedback_type,feedbackTypes);
        typeRecycler.setAdapter(typeAdapter);
        contactEdit = (EditText) rootView.findViewById(R.id.feedback_contact_information_edit);
        submitButton = (TextView) rootView.findViewById(R.id.feedback_submit);
        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.feedback_toolbar);
        photoGrid = (NoScrollGridView) rootView.findViewById(R.id.feedback_photo);
        contentEdit = (EditText) rootView.findViewById(R.id.feedback_content);
        contentSizeView = (TextView) rootView.findViewById(R.id.feedback_contentSize);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.fragment_feedback_layout);
        successLayout = (LinearLayout) rootView.findViewById(R.id.fragment_feedback_success_layout);
        backButton = (TextView) rootView.findViewById(R.id.fragment_feedback_btn);

        scrollView.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length followed by the max-length string resource.
                contentSizeView.setText(s.length() + getString(R.string.content_max_length));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // The grid adapter is built with 3, the same limit pickImages starts from.
        imageAdapter = new ImageGridAdapter(getActivity(), 3, new ImageGridAdapter.OnImageActionListener() {

            @Override
            public void onDeleteImage(int position) {
                // Rebuilds imageFiles from the paths the adapter still holds, skipping empty
                // entries.
                imageFiles = new ArrayList<>();
                final List<String> imgs = imageAdapter.getImagePaths();
                for (int i = 0; i < imgs.size(); i++) {
                    if (!TextUtils.isEmpty(imgs.get(i))) {
                        imageFiles.add(new File(imgs.get(i)));
                    }
                }
                logDebug("图片：" + imgs.toString());
                if(null!= fileIdMap&&fileIdMap.size()>0){
                    // The id of the removed image goes; those after it move down one index, so
                    // the keys keep matching imageFiles.
                    ArrayMap<Integer, String> shifted = new ArrayMap<>();
                    // The id of the deleted position is dropped and higher keys move down by one.
                    // For example, {0:a, 1:b, 2:c} with position 1 deleted becomes {0:a, 1:c}.
                    for (int i = 0; i < fileIdMap.size(); i++) {
                        int key = fileIdMap.keyAt(i);
                        if (key != position) {
                            shifted.put(key > position ? key - 1 : key, fileIdMap.valueAt(i));
                        }
                    }
                    fileIdMap = shifted;
                    logDebug("filesMap:" + fileIdMap.toString());
                }
            }

            @Override
            public void onAddImage(int position) {
                pickImages();
            }
        });
        photoGrid.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only one type can be selected. It stores the clicked entry's cfid, marks that
                // entry checked, clears all the others, and then redraws the whole list.
                selectedCfid = feedbackTypes.get(position).getCfid();
                for (int i=0;i< feedbackTypes.size();i++){
                    if(i==position){
                        feedbackTypes.get(i).setChcek(true);
                    }else {
                        feedbackTypes.get(i).setChcek(false);
                    }
                }
                typeAdapter.notifyDataSetChanged();
            }
        });
        typeRecycler.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the type grid hides the keyboard. Returning false leaves the touch for
                // the RecyclerView to handle as usual.
                hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Sends the file as the multipart part "pic" along with the token. On code 2000 it reads the
     * "file" field of the JSON reply and stores it under index. onResume checks that entry and
     * submitFeedback joins it.
     */
    public final void uploadPhoto(File file,int index) {
        final Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());

        ApiManager manager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                // A retry re-sends the same file under the same index.
                uploadPhoto(file,index);
            }

            @Override
            public void onResult(String response, String requestUrl, int code, String msg) {
                TaggedLogger.logMessage(response);
                if (code == 2000) {
                    if(!TextUtils.isEmpty(response)){
                        JSONObject jsonObject =null;
                        try {
                            jsonObject = new JSONObject(response);
                            String fileName =jsonObject.getString("file");
                            fileIdMap.put(index,fileName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(HttpResponse error, String msg) {

            }
        });
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        logDebug("params:" + loggedParams.toString());
        logDebug("反馈图片长度:"+file);
        manager.postSinglePart(ApiUrls.UPLOAD_PHOTO, params,MultipartBuilder.createFilePart("pic",file));
    }

    @Override
    public void initListeners() {
        // The type list is requested once the listeners are set up.
        loadFeedbackTypes();
    }
}
