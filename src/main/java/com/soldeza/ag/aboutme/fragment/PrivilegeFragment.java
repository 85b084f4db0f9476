/*
 * Fills one privilege page from its arguments: a title, a content text, whether the title-row
 * image is visible, and a position from 0 to 8 that picks the matching logo and content image
 * pair.
 */
package com.soldeza.ag.aboutme.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeza.ag.R;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;

public class PrivilegeFragment extends BaseFragment {

  public TextView titleText,contentText;
  /**
   * Read once in initView; when null, no view is filled and the layout's defaults stay.
   */
  public Bundle arguments;
  public String content = "",title = "";
  public boolean showIcon = false;
  public ImageView titleItemImage,logoImage,contentImage;
  public int position;

  public PrivilegeFragment() {
  }

  public static PrivilegeFragment newInstance(Bundle bundle) {
    PrivilegeFragment fragment = new PrivilegeFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_privilege;
  }

  @Override
  public View getPreparedView() {
    return null;
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    logoImage = (ImageView) view.findViewById(R.id.privilege_fragment_title_iocn);
    titleText = (TextView) view.findViewById(R.id.privilege_fragment_title);
    titleItemImage = (ImageView) view.findViewById(R.id.privilege_fragment_title_item_img);
    contentText = (TextView) view.findViewById(R.id.privilege_fragment_content);
    contentImage = (ImageView) view.findViewById(R.id.privilege_fragment_content_img);

    arguments = getArguments();
    if (null != arguments){
      title = arguments.getString("title_key");
      content = arguments.getString("content_key");
      // A missing "is_icon" key reads as false, which hides the title-row image.
      showIcon = arguments.getBoolean("is_icon");
      // A missing "position_key" reads as 0, which selects the first image pair.
      position = arguments.getInt("position_key");

      titleText.setText(title);
      contentText.setText(content);

      if (!showIcon){
        // INVISIBLE rather than GONE keeps the image's space, so the title row's layout does not
        // shift between pages with and without the icon.
        titleItemImage.setVisibility(View.INVISIBLE);
      }else {
        titleItemImage.setVisibility(View.VISIBLE);
      }
      // Positions outside 0 to 8 match no case and leave both images as set by the layout.
      switch (position){
        case 0:
          logoImage.setImageResource(R.mipmap.icon_not_ad);
          contentImage.setImageResource(R.mipmap.icon_not_ad_img);
          break;
        case 1:
          logoImage.setImageResource(R.mipmap.icon_privilege_logo_1080);
          contentImage.setImageResource(R.mipmap.icon_privilege_1080);
          break;
        case 2:
          logoImage.setImageResource(R.mipmap.icon_privilege_logo_video);
          contentImage.setImageResource(R.mipmap.icon_privilege_img_video);
          break;
        case 3:
          logoImage.setImageResource(R.mipmap.icon_privilege_logo_save);
          contentImage.setImageResource(R.mipmap.icon_privilege_img_sava);
          break;
        case 4:
          logoImage.setImageResource(R.mipmap.icon_privilege_logo_vip_show);
          contentImage.setImageResource(R.mipmap.icon_privilege_img_vip_show);
          break;
        case 5:
          logoImage.setImageResource(R.mipmap.icon_privilege_logo_service);
          contentImage.setImageResource(R.mipmap.icon_privilege_img_service);
          break;
        case 6:
          logoImage.setImageResource(R.mipmap.icon_privilege_logo_download);
          contentImage.setImageResource(R.mipmap.icon_privilege_img_download);
          break;
        case 7:
          logoImage.setImageResource(R.mipmap.icon_privilege_logo_look);
          contentImage.setImageResource(R.mipmap.icon_privilege_img_look);
          break;
        case 8:
          logoImage.setImageResource(R.mipmap.icon_privilege_logo_cn);
          contentImage.setImageResource(R.mipmap.icon_privilege_img_cn);
          break;
      }



    }

  }

  @Override
  public void initListeners() {

  }

  @Override
  public void initData() {

  }

  @Override
  public void onViewClick(View v) {

  }

}
