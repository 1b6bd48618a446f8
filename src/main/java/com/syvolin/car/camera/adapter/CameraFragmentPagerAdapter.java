/*
 * Supplies the realtime player, SD album and settings tabs to a ViewPager and builds each tab's
 * header view. getItem creates a new fragment and records it by position in a map. canGoBack and
 * goBack use that map to forward back handling to the fragment when it implements IBackListener.
 * Until getItem has run for a position, lookups for it return null and canGoBack reports false.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.AlbumFragment;
import com.syvolin.car.camera.fragment.CameraPlayerFragment;
import com.syvolin.car.camera.fragment.CameraSettingFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.L;

import java.util.HashMap;
import java.util.Map;

public class CameraFragmentPagerAdapter extends FragmentPagerAdapter {

    public static final int TAB_REALTIME = 0;
    public static final int TAB_SD = 1;
    public static final int TAB_SETTING = 2;
    /**
     * Must match the length of textResId and the three TAB_ constants, because getTabView indexes
     * textResId by position.
     */
    final int PAGE_COUNT = 3;
    private int[] textResId = {R.string.tab_realtime, R.string.tab_camera_sd, R.string.tab_setting};
    private Context context;

    /**
     * Filled only by getItem. If getItem runs again for the same position, the newer fragment
     * replaces the older one here.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();

    FragmentManager mFragmentManager;

    public CameraFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mFragmentManager = fm;
        this.context = context;
    }

    /**
     * Inflates a tab header without a parent view. The tab at position 0 starts out marked
     * selected, on both the view and its text.
     */
    public View getTabView(int position) {

        View v = LayoutInflater.from(context).inflate(R.layout.album2_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.textView);
        tv.setText(textResId[position]);
        if (position == 0) {
            v.setSelected(true);
            tv.setSelected(true);
        }
        return v;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        L.d("getItem position : " + position);
        // Stays null for positions outside 0–2, in which case nothing is stored and null is
        // returned.
        MvpFragment fragment = null;
        switch (position) {
            case TAB_REALTIME:
                fragment = new CameraPlayerFragment();
                break;
            case TAB_SD:
                fragment = new AlbumFragment();
                break;
            case TAB_SETTING:
                fragment = new CameraSettingFragment();
                break;
        }

        if (fragment != null) {
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * Returns false when the page's fragment hasn't been created yet or doesn't implement
     * IBackListener.
     */
    public boolean canGoBack(int position) {
        Fragment fragment = fragments.get(position);
        if(fragment != null && fragment instanceof IBackListener) {
           return  ((IBackListener) fragment).canGoBack();
        }
        return false;
    }

    public void goBack(int position){
        Fragment fragment = fragments.get(position);
        if(fragment != null && fragment instanceof IBackListener) {
           ((IBackListener) fragment).onBackPressed();
        }

    }


    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Counts the pages whose fragment has been created so far, a number between 0 and 3.
     */
    public int getFragmentSize(){
        return fragments.size();
    }
}
