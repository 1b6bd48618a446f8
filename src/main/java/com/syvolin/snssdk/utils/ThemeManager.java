/*
 * Holds the user's theme choice (normal or olympic) and maps UI elements to the matching resource
 * IDs. The choice is read from preferences under "THEME_VALUE" when an instance is built, and each
 * setter updates both the field and the stored value. An instance never re-reads preferences, so a
 * setter called on another instance is not seen until a new ThemeManager is constructed.
 */
package com.syvolin.snssdk.utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.PreferenceUtil;

public class ThemeManager {
  public static final int THEME_NORMAL = 1;
  public static final int THEME_OLYMPIC = 2;

  /**
   * Every getter tests only for THEME_NORMAL, so any other value, including an unexpected stored
   * one, selects the olympic resources.
   */
  private int theme = THEME_NORMAL;

  public ThemeManager() {
    // Falls back to THEME_NORMAL when nothing has been stored yet.
    theme = PreferenceUtil.getInstance().getInt("THEME_VALUE", THEME_NORMAL);
  }

  public int getTheme() {
    return theme;
  }

  public void setThemeNormal() {
    theme = THEME_NORMAL;
    PreferenceUtil.getInstance().putInt("THEME_VALUE", theme);
  }

  public void setThemeOlympic() {
    theme = THEME_OLYMPIC;
    PreferenceUtil.getInstance().putInt("THEME_VALUE", theme);
  }

  /**
   * Positions 0 to 3 pick the home, find, picture and profile tab selectors; any other position,
   * such as 4 or -1, falls through the switch and returns 0.
   */
  public int getTabItemBg(int position) {
    switch (position) {
      case 0:
        return theme == THEME_NORMAL ? R.drawable.home_selector : R.drawable.olym_home_selector;
      case 1:
        return theme == THEME_NORMAL ? R.drawable.find_selector : R.drawable.olym_find_selector;
      case 2:
        return theme == THEME_NORMAL ? R.drawable.picture_selector : R.drawable.olym_picture_selector;
      case 3:
        return theme == THEME_NORMAL ? R.drawable.profile_selector : R.drawable.olym_profile_selector;
    }
    return 0;
  }

  public int getCameraBg() {
    return theme == THEME_NORMAL ? R.drawable.camera_selector : R.drawable.olym_tab_camera;
  }

  public int getBottomBg() {
    return theme == THEME_NORMAL ? R.color.primary_btn : R.color.olym_green;
  }

  public int getTopBg() {
    // The normal theme yields a color resource, while the olympic theme yields a drawable, so
    // callers must accept either kind of resource ID.
    return theme == THEME_NORMAL ? R.color.primary_bg : R.drawable.olym_top_bg;
  }

  public int getShareMenuBg() {
    return theme == THEME_NORMAL ? R.drawable.share_btn : R.drawable.olym_share_bg;
  }

  public int getBlankBg() {
    return theme == THEME_NORMAL ? R.color.primary_btn : R.color.transparent;
  }

  public int getSearchBg() {
    // The resource kinds are the reverse of getTopBg: a drawable in the normal theme and a color
    // in the olympic theme.
    return theme == THEME_NORMAL ? R.drawable.user_search_bg : R.color.olym_search_bg;
  }

  public int getShareBg() {
    return theme == THEME_NORMAL ? R.drawable.icon_share : R.drawable.olym_share;
  }

  public int getCommentBg() {
    return theme == THEME_NORMAL ? R.drawable.icon_comment : R.drawable.olym_comment;
  }

  public int getLikeBg() {
    return theme == THEME_NORMAL ? R.drawable.icon_love_select : R.drawable.olym_icon_love_select;
  }

  public int getTitleColor() {
    return theme == THEME_NORMAL ? R.color.primary_green : R.color.primary_white;
  }
}
