/*
 * Holds screen metrics and status-bar helpers for activities and fragments, so layouts can convert
 * between dp and pixels, draw under a translucent status bar, and measure the status bar, action
 * bar and navigation bar. makeStatusBarTransparent sets system UI flags and the status bar colour
 * by API level, moves the toolbar down, and on MIUI V6/V7 also sets MIUI window flags through
 * reflection. The ROM checks share one static Properties object, loaded once from the system
 * build.prop on first use and then reused by every later check. Every height getter returns
 * pixels, taken from framework resources or theme attributes.
 */
package com.syvolin.carcamerabase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.syvolin.carcamerabase.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class ScreenUtil
{
    /**
     * Scale factor used by dip2px and px2dip; no code in this class assigns it, so it must be set
     * before either conversion is called.
     */
    public static float density;
    public static float densityDpi;

    public static int screenWidth;
    public static int screenHeight;

    private static Properties properties;

    /**
     * Multiplies by density and truncates toward zero, for example 16dp at density 2.75 gives
     * 44.0, so 44px.
     */
    public static int dip2px(float dpValue)
    {
        return (int)(dpValue * density);
    }

    /**
     * Divides by density and truncates, so 45px at density 2.75 gives 16.36, which becomes 16dp;
     * the round trip can lose a pixel.
     */
    public static int px2dip(float pxValue)
    {
        return (int)(pxValue / density);
    }

    public static void makeStatusBarTransparent(Fragment fragment, boolean fullScreen)
    {
        // Needs the fragment's view to exist already, so call this after onCreateView has
        // returned.
        View toolbar = fragment.getView().findViewById(R.id.toolbar);
        makeStatusBarTransparent(fragment.getActivity(), toolbar, fullScreen);
    }

    public static void makeStatusBarTransparent(Activity activity, boolean fullScreen)
    {
        makeStatusBarTransparent(activity, null, fullScreen);
    }

    /**
     * Applies only on MIUI V6/V7 or API 21 and above, and never on EMUI. On API 21–22 the window
     * is changed only when fullScreen is false. On API 23 and above fullScreen adds the
     * light-status-bar flag, which gives dark icons. The toolbar, either passed in or looked up by
     * R.id.toolbar, gets a 16dp top padding so its content sits below the status bar that now
     * overlaps it.
     */
    private static void makeStatusBarTransparent(Activity activity, View toolbar, boolean fullScreen)
    {
        // Returns early only when the device is neither MIUI V6/V7 nor API 21 or higher, so MIUI
        // below API 21 still reaches the reflection block.
        if (!isMIUIV6() && Build.VERSION.SDK_INT < 21) return;
        if (isEMUI()) return;

        Window window = activity.getWindow();

        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23 && !fullScreen) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // A translucent black tint, so the content drawn under the status bar stays visible
            // while its icons stay readable.
            window.setStatusBarColor(Color.parseColor("#44000000"));
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (fullScreen) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            window.setStatusBarColor(Color.parseColor("#44000000"));
        }

        try {
            if (toolbar == null) {
                toolbar = activity.findViewById(R.id.toolbar);
            }

            if (toolbar != null) {
                // Sets the top padding outright instead of adding to it, so calling this again
                // does not keep pushing the toolbar lower.
                toolbar.setPadding(toolbar.getPaddingLeft(), dip2px(16), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 处理miui的情况
        if (!isMIUIV6()) return;

        Class<? extends Window> clazz = window.getClass();
        try {
            int tranceFlag = 0;
            int darkModeFlag = 0;
            // Reads the MIUI flag constants by reflection, because the class exists only on MIUI
            // builds; on any other ROM the lookup throws and is caught below.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            tranceFlag = field.getInt(layoutParams);
            field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags takes (flags, mask); passing the same value as both sets exactly those
            // bits. fullScreen asks for the dark-mode bit as well, matching the light-status-bar
            // flag used on API 23 and above.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (fullScreen)
                extraFlagField.invoke(window, tranceFlag | darkModeFlag, tranceFlag | darkModeFlag);  //在Window对象上使用
            else
                extraFlagField.invoke(window, tranceFlag, tranceFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void makeStatusBarTransparent(Activity activity) {
        makeStatusBarTransparent(activity, false);
    }

    /**
     * check whether the system is MIUI V6 or V7
     */
    public static boolean isMIUIV6() {
        // The Properties object is assigned before loadBuildProperties runs, so if loading throws,
        // later calls skip the load and read whatever was loaded, which may be nothing, and return
        // false.
        try {
            if (properties == null) {
                properties = new Properties();
                loadBuildProperties();
            }

            String uiCode = properties.getProperty("ro.miui.ui.version.name");
            L.d("miui version : " + uiCode);
            // Matches only the exact names "V6" and "V7", so despite the method name it is true
            // for both, and false for any other version or a missing key.
            return "V6".equals(uiCode) || "V7".equals(uiCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMIUIV7() {
        try {
            if (properties == null) {
                properties = new Properties();
                loadBuildProperties();
            }

            String uiCode = properties.getProperty("ro.miui.ui.version.name");
            // True only when the version name is "V7" and the API level is exactly 23.
            if ("V7".equals(uiCode)) {
                if (Build.VERSION.SDK_INT == 23) {
                    return true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEMUI() {
        try {
            if (properties == null) {
                properties = new Properties();
                loadBuildProperties();
            }
            // emui build properties ro.build.version.emui
            String emuiCode = properties.getProperty("ro.build.version.emui");
            // Any value for this key counts as EMUI, whatever the version; an absent key gives
            // false.
            if ( emuiCode != null )
                return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void loadBuildProperties() throws IOException {
        // Environment.getRootDirectory() is the system partition, so this reads the system
        // build.prop; the finally block closes the stream even when load fails.
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public static int getStatusBarHeight(Context context)
    {
        // Looks up the framework's status_bar_height dimension and returns it in pixels for the
        // current display.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static void setTranslucentStatusbar(Activity activity, boolean on)
    {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Turns only the translucent-status bit on or off and leaves the other window flags as
        // they are; the change takes effect through setAttributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static int getActionBarHeight(Context context) {
        // Calculate ActionBar height
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Tries the AppCompat actionBarSize attribute first. Only if that gives 0 does it try the
        // framework attribute on API 11 and above, and it returns 0 when neither resolves.
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        if (actionBarHeight != 0)
            return actionBarHeight;
        else if (Build.VERSION.SDK_INT >= 11) {
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
        }
        return actionBarHeight;
    }

    public static int getStatusHeight(Context context){
        int result = 0;
        try {
            // Reads the internal dimension id by reflection and converts it with
            // getDimensionPixelSize. Any failure is caught and leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getMarginStatusAndToolbar(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above content can sit under the status bar, so its height is added to
            // the action bar height; below that only the action bar height is returned.
            return getStatusHeight(context) + getActionBarHeight(context);
        }
        return getActionBarHeight(context);
    }

    public static int getPaddingForStatusbar(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return getStatusHeight(context);
        }
        return 0;
    }

    public static boolean hasNavigationBar(Context context) {
        //判断是否存在导航键
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // Treats the device as having an on-screen navigation bar only when it has neither a
        // permanent menu key nor a hardware back key.
        return !hasMenuKey && !hasBackKey;
    }

    public static int getNavigationBarHeight(Context context) {

        int navigationBarHeight = 0;
        Resources rs = context.getResources();

        // getIdentifier returns 0 when the resource is missing, so the height stays 0. This reads
        // the resource value only and does not check whether a bar is actually shown.
        int id = rs.getIdentifier("navigation_bar_height","dimen", "android");
        if (id > 0) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }
}
