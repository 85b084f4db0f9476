// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator, not served): what a
// MagicIndicator shows and hands the pager's scroll events to (CommonNavigator).
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
