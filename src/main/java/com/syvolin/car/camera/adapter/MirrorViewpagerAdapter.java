/*
 * Supplies three album tabs to a ViewPager, each a MirrorAlbumFragment built with one of the keys
 * "loop", "lock" and "image". Fragments are cached by position, so repeated getItem calls return
 * the same instance. canGoBack and goBack use that cache to hand back presses to the fragment when
 * it implements IBackListener.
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
import com.syvolin.car.camera.fragment.MirrorAlbumFragment;
import com.syvolin.carcamerabase.listener.IBackListener;

import java.util.HashMap;
import java.util.Map;

public class MirrorViewpagerAdapter extends FragmentPagerAdapter {

    private static final int TAB_VIDEO = 0;
    private static final int TAB_LOCK = 1;
    private static final int TAB_PHOTO = 2;
    private static final int PAGE_COUNT = 3;

    /**
     * Indexed by tab position, so its order must follow the TAB_ constants.
     */
    private int[] textResId = {R.string.tab_video, R.string.tab_lock, R.string.tab_photo};


    private Context context;
    private Map<Integer, Fragment> fragments;

    public MirrorViewpagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fragments = new HashMap<>();
        this.context = context;
    }

    /**
     * Inflated with no parent view. position must be 0–2, or the array access throws.
     */
    public View getTabView(int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.album_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tabTv);
        tv.setText(textResId[position]);
        return view;
    }

    @Override
    public Fragment getItem(int position) {

        // Returns the cached fragment instead of building a second instance for the same page.
        if (fragments.containsKey(position)) {
            return fragments.get(position);
        }

        // Stays null for positions outside 0–2, which are then neither cached nor usable.
        MirrorAlbumFragment fragment = null;

        switch (position) {
            case TAB_VIDEO:
                fragment = MirrorAlbumFragment.newInstance("loop");
                break;
            case TAB_LOCK:
                fragment = MirrorAlbumFragment.newInstance("lock");
                break;
            case TAB_PHOTO:
                fragment = MirrorAlbumFragment.newInstance("image");
                break;
        }

        if (fragment != null)
            fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


    /**
     * Returns false if the page was never requested through getItem or its fragment doesn't
     * implement IBackListener.
     */
    public boolean canGoBack(int position) {

        Fragment fragment = fragments.get(position);
        if (fragment != null && fragment instanceof IBackListener) {
            return ((IBackListener) fragment).canGoBack();
        }
        return false;
    }

    public void goBack(int position) {

        Fragment fragment = fragments.get(position);
        if (fragment != null && fragment instanceof IBackListener) {
            ((IBackListener) fragment).onBackPressed();
        }
    }
}
