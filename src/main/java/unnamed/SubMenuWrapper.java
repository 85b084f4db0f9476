/*
 * Adapts a SupportSubMenu to the framework SubMenu interface, reusing MenuWrapperICS for the
 * general menu operations. Each header and icon setter forwards to the wrapped menu and returns
 * this wrapper rather than the wrapped object's result, so chained calls stay on the SubMenu type.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportSubMenu;

public class SubMenuWrapper extends MenuWrapperICS implements SubMenu {
  public final SupportSubMenu supportSubMenu;

  public SubMenuWrapper(final Context context, final SupportSubMenu supportSubMenu) {
    // The same object goes to the parent and into the field, so menu calls and header calls act on
    // one submenu.
    super(context, supportSubMenu);
    this.supportSubMenu = supportSubMenu;
  }

  @Override
  public SubMenu setHeaderTitle(int titleRes) {
    supportSubMenu.setHeaderTitle(titleRes);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(CharSequence title) {
    supportSubMenu.setHeaderTitle(title);
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(int iconRes) {
    supportSubMenu.setHeaderIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(Drawable icon) {
    supportSubMenu.setHeaderIcon(icon);
    return this;
  }

  @Override
  public SubMenu setHeaderView(final View view) {
    supportSubMenu.setHeaderView(view);
    return this;
  }

  @Override
  public void clearHeader() {
    supportSubMenu.clearHeader();
  }

  @Override
  public SubMenu setIcon(int iconRes) {
    supportSubMenu.setIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setIcon(Drawable icon) {
    supportSubMenu.setIcon(icon);
    return this;
  }

  @Override
  public MenuItem getItem() {
    // The underlying item is passed through getMenuItemWrapper so callers receive a framework
    // MenuItem.
    return getMenuItemWrapper(supportSubMenu.getItem());
  }
}
