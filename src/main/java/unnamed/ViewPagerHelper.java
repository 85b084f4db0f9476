package unnamed;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Makes a ViewPager2 lay out its pages again after its adapter's items changed, so the page in
 * view shows the new item at once.
 */
public class ViewPagerHelper {

    public static void refresh(ViewPager2 viewPager) {
        viewPager.requestTransform();
        viewPager.requestLayout();
    }
}
