/*
 * Popup window whose show-state and show-at-location hooks call the superclass's isShowing and
 * showAtLocation directly. Both drop-down methods pass this window and their arguments to
 * PopupCompat.
 */
package unnamed;

import android.view.View;

public class ShowablePopupWindow extends PopupWindowBase {

    public ShowablePopupWindow(View contentView, int width,
                               int height, PopupCallback popupCallback) {
        super(contentView, width, height, popupCallback);
    }

    /**
     * 判断当前popupwindow是否已经展示
     */
    @Override
    public boolean isPopupShowing() {
        return super.isShowing();
    }

    @Override
    public void showPopupAt(View parent, int gravity, int x, int y) {

        super.showAtLocation(parent, gravity, x, y);

    }

    /**
     * @param anchor 参照view
     * @param xoff x轴偏差
     * @param yoff y轴偏差
     */
    public void showAsDropDownCompat(View anchor, int xoff, int yoff, int gravity) {
        PopupCompat.showAsDropDown(this,anchor, xoff, yoff, gravity);
    }

    public void showAsDropDownOffset(View anchor, int xoff, int yoff, int gravity) {
        PopupCompat.showAsDropDownOffset(this,anchor, xoff, yoff, gravity);
    }

}
