/*
 * Groups advert records with SDK ad data and merges both into one flat list of IconAdItem entries.
 */
package com.soldeza.ag.advert;

import com.adsdk.xad.model.CustomAdData;

import java.util.ArrayList;
import java.util.List;

public class IconAdvertPackage {
    private List<IconAdvertEntity> list;
    private List<CustomAdData> adList;

    public List<CustomAdData> getAdList() {
        return adList;
    }

    /**
     * SDK ads come first, each wrapped in a new item, followed by the items of the first record
     * only. For example, 2 SDK ads and a first record with 3 items give 5 items: indexes 0 and 1
     * are wrapped, and 2 to 4 are taken from the record's list at i - 2. A null adList, or a null
     * or empty list or null item list, counts as 0, so both missing gives an empty list.
     */
    public List<IconAdvertEntity.IconAdItem> getAdvertList() {
        //广告列表
        int size1 = 0;
        if (adList != null){
            size1 = adList.size();
        }
        //平台广告第一个实体的广告个数
        int size2 = 0;
        if (list != null && list.size() > 0  && list.get(0).getList() != null){
            size2 = list.get(0).getList().size();
        }
        //上方两个数量加起来就是总广告个数
        int size = size1 + size2;
        List<IconAdvertEntity.IconAdItem> itemList = new ArrayList<>(size);
        for (int i = 0; i <size ; i++) {
            if (i < size1){
                CustomAdData data = adList.get(i);
                IconAdvertEntity.IconAdItem item = new IconAdvertEntity.IconAdItem();
                item.setAdData(data);
                itemList.add(item);
            }else {
                //平台广告数据录入
                IconAdvertEntity.IconAdItem item = list.get(0).getList().get(i - size1);
                itemList.add(item);
            }
        }
        return itemList;
    }

    public List<IconAdvertEntity> getList() {
        return list;
    }

    public void setAdList(List<CustomAdData> adList) {
        this.adList = adList;
    }

    public void setList(List<IconAdvertEntity> list) {
        this.list = list;
    }
}
