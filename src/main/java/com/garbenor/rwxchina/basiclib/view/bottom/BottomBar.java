/*
 * Shows a horizontal row of equal-width tabs inside a vertical LinearLayout and keeps track of
 * which one is selected. Each tab added through addTab is appended both to tabContainer and to the
 * tabs list, so a tab's position is its index in both. A tab click runs the optional interceptor,
 * then the selection listener callbacks, and only then updates currentPosition. The click handler,
 * the setters and state restore all share currentPosition, and the selected index is saved across
 * instance-state save and restore through SavedState.
 */
package com.garbenor.rwxchina.basiclib.view.bottom;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    /**
     * Holds the tab views side by side; each tab's position is its child index here.
     */
    public LinearLayout tabContainer;

    /**
     * One params object shared by every tab: width 0 with weight 1 splits the row's width equally,
     * so four tabs each get a quarter.
     */
    public LinearLayout.LayoutParams tabLayoutParams;

    public OnTabSelectedListener tabSelectedListener;

    public OnTabSelectInterceptListener tabInterceptListener;

    /**
     * Kept in the same order as tabContainer's children, so tabs.get(i) is the tab at position i.
     */
    public List<BottomBarTab> tabs = new ArrayList<>();

    /**
     * Starts at 0 whatever isSelect flags are passed to addTab; only clicks, restore and
     * setmCurrentPosition change it.
     */
    public int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new AccelerateDecelerateInterpolator();
        initLayout(context, attrs);
    }

    public final void initLayout(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(tabContainer, containerParams);

        tabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1;
    }

    /**
     * The tab's position is fixed here from the current child count, so tabs must be added in
     * display order and before any click can reach them.
     */
    public BottomBar addTab(final BottomBarTab tab, boolean isSelect) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no selection listener set, a click changes nothing and is only tracked.
                if (tabSelectedListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                int position = tab.getTabPosition();
                // The interceptor gets the clicked position first and the current selection
                // second; returning true cancels the change.
                if (tabInterceptListener != null) {
                    if (tabInterceptListener.onTabSelectIntercept(position, currentPosition)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                // Example: current 0 and tab 2 is clicked gives onTabSelected(2,0), tab 2
                // selected, onTabUnselected(0), tab 0 cleared, then onTabChanged(2,0).
                // currentPosition becomes 2 last, so every callback still sees the old value.
                if (currentPosition == position) {
                    tabSelectedListener.onTabReselected(position);
                } else {
                    tabSelectedListener.onTabSelected(position, currentPosition);
                    tab.setSelected(true);
                    tabSelectedListener.onTabUnselected(currentPosition);
                    tabs.get(currentPosition).setSelected(false);
                    tabSelectedListener.onTabChanged(position, currentPosition);
                    currentPosition = position;
                }
                // Tracking runs on every exit path of the handler, including the early returns.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The child count before adding becomes the position: the first tab gets 0, the second
        // gets 1.
        tab.setTabPosition(tabContainer.getChildCount(), isSelect);
        tab.setLayoutParams(tabLayoutParams);
        tabContainer.addView(tab);
        tabs.add(tab);
        return this;
    }


    /**
     * Only the selected index is added on top of the superclass state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, currentPosition);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The views' selected flags are swapped only when the restored index differs from the live
        // one.
        if (currentPosition != ss.position) {
            tabContainer.getChildAt(currentPosition).setSelected(false);
            tabContainer.getChildAt(ss.position).setSelected(true);
        }
        currentPosition = ss.position;
    }

    /**
     * The click is posted to the container's queue and goes through the normal onClick path, so
     * the interceptor and listeners apply. With no selection listener set, nothing changes.
     */
    public void setCurrentItem(final int position) {
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                tabContainer.getChildAt(position).performClick();
            }
        });
    }

    /**
     * Sets the index without touching any tab's selected state or calling listeners.
     */
    public void setmCurrentPosition(int currentPosition){
        this.currentPosition = currentPosition;

    }

    public int getmCurrentPosition(){
        return this.currentPosition;

    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    /**
     * Positions at or beyond the tab count return null; a negative position reaches tabs.get,
     * which throws IndexOutOfBoundsException.
     */
    public BottomBarTab getTab(int position) {
        if (tabs.size() <= position) {
            return null;
        }
        return tabs.get(position);
    }


    public void setOnTabSelectInterceptListener(OnTabSelectInterceptListener tabInterceptListener) {
        this.tabInterceptListener = tabInterceptListener;
    }


    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }


    public interface OnTabSelectInterceptListener {
        boolean onTabSelectIntercept(int prePosition, int currentPosition);
    }


    /**
     * During a change the callbacks fire in the order selected, unselected, changed; clicking the
     * current tab calls only onTabReselected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int tabPosition, int prePosition);
        void onTabUnselected(int tabPosition);
        void onTabReselected(int tabPosition);
        void onTabChanged(int newPosition, int prePosition);
    }


    /**
     * Position is written after the superclass state, and the Parcel constructor reads it back in
     * that same order.
     */
    public static class SavedState extends BaseSavedState {
        public int position;

        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }

        public SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        /**
         * Android uses this Creator to rebuild SavedState from a Parcel when state is restored.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
