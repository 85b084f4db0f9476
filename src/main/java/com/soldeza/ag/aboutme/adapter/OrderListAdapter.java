/*
 * Lists purchase orders with order number, package duration, paid amount, time and a coloured
 * status label. Each row can copy its order number to the clipboard and has a contact button that
 * opens one shared URL in an in-app web page. That URL is held on the adapter via setUrl. Because
 * the button's enabled state is decided at bind time, rows bound before setUrl keep their old
 * state until they are rebound.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.OrderEntity;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import unnamed.PhoneUtils;
import unnamed.ToastUtils;

public class OrderListAdapter extends BaseQuickAdapter<OrderEntity.OrderList, BaseViewHolder> {
    public Context context;
    /**
     * Shared by every row and read when the contact button is clicked, so a click uses the current
     * value rather than the value at bind time.
     */
    public String url;
    public OrderListAdapter(Context context, int layoutResId, List<OrderEntity.OrderList> data) {
        super(layoutResId, data);
        this.context=context;
    }



    @Override
    public void convert(BaseViewHolder helper, OrderEntity.OrderList item) {
        String order = item.getOrder_no();
        helper.setText(R.id.item_order_number,"订单号:"+order);

        RelativeLayout copy = (RelativeLayout) helper.getView(R.id.item_order_number_copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // order is captured per bind, so each copy button copies its own row's number.
                copyToClipboard(order);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        TextView contact = (TextView) helper.getView(R.id.item_order_contact_customer);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AdvertJumpUtils.jumpInsideH5(context, url, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        if (PhoneUtils.isUrl(url)){
            contact.setEnabled(true);
        }else {
            contact.setEnabled(false);
        }

        helper.setText(R.id.item_order_duration,"观影特权包 "+item.getDuration());
        helper.setText(R.id.item_order_price,item.getAmount_actual());
        helper.setText(R.id.item_order_time,item.getAddtime());

        // 1待处理 2已完成 3 已过期
        int status = item.getStatus();
        TextView textStatus = (TextView) helper.getView(R.id.item_order_status);
        // Any status other than 1, 2 or 3 leaves the label's text and colour untouched by this
        // bind.
        switch (status){
            case 1:
                textStatus.setText("待处理");
                textStatus.setTextColor(Color.parseColor("#E02020"));
                break;
            case 2:
                textStatus.setText("已完成");
                textStatus.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                textStatus.setText("已过期");
                textStatus.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    // 复制内容到系统剪切板
    public void copyToClipboard(String orderNumber) {
        // Places the number on the clipboard as a plain-text clip labelled "Label", replacing the
        // current content. It then shows a centred confirmation toast with zero offsets.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", orderNumber);
        // 将ClipData内容放到系统剪贴板里。
        cmb.setPrimaryClip(mClipData);
        ToastUtils.showWithGravity("复制成功", Gravity.CENTER, 0, 0);
    }

    /**
     * Call this before the list binds, or notify the adapter afterwards, so the contact buttons'
     * enabled state reflects the new URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
