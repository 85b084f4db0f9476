// Stand-in for MagicIndicator's IPagerIndicator (not served): the mark drawn under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The places of the titles, in the navigator's content coordinates, after each layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
