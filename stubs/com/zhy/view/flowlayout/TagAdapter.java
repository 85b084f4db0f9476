// Stand-in for FlowLayout's TagAdapter (com.zhy.view.flowlayout.TagAdapter, not served): a working
// replacement. Holds the tags' data and makes each tag's view; notifyDataChanged() rebuilds the layout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChanged != null) onDataChanged.run();
    }

    void setOnDataChangedListener(Runnable listener) {
        onDataChanged = listener;
    }
}
