// Stand-in for MagicIndicator's IMeasurablePagerTitleView (not served): a title that tells where its text
// lies (in its parent's coordinates), so an indicator can wrap the text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
