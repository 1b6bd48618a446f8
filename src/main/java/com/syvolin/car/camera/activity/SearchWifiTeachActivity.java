/*
 * A two-page connection guide shown before pairing with a camera. onCreate drops any current
 * camera Wi‑Fi connection and chooses each page's image and text from the device-type extra. It
 * then wires a ViewPager whose adapter builds both pages from those fields. The Next button moves
 * from page 0 to page 1. On page 1 it opens the QR scanner for C18, C20 and C1Z, or
 * ConnectCameraActivity for any other type, and closes this screen. Overscroll glow is hidden by
 * reading the pager's private edge-effect fields through reflection and resetting them during
 * every scroll.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseActivity;

import java.lang.reflect.Field;
import java.util.Locale;

public class SearchWifiTeachActivity extends BaseActivity {

    ImageView ivCancel;
    Button btnNextStep;
    ViewPager mViewPager;
    /**
     * Drawable and string ids chosen in onCreate's switch. The adapter reads them when it builds
     * each page, so they are set before setAdapter.
     */
    private int firstBitmapResource;
    private int secondBitmapResource;
    private String devicetype;
    private int firStrRes;
    private int secStrRes;
    private MyPagerAdapter mPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19–20 get a translucent status bar and API 21+ a semi-transparent black status bar. Older
        // versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#44000000"));
        }
        setContentView(R.layout.activity_search_wifi);
        ButterKnife.bind(this);
        // Any existing connection to the camera's Wi‑Fi is dropped before the guide starts.
        if (WifiHelper.getInstance().isCameraWifiConnected(this)) {
            WifiHelper.getInstance().disconnectCameraWifi();
        }
        devicetype = getIntent().getStringExtra("select_device_type");

        // A missing or empty extra falls back to "C10", which also keeps the switch below from
        // receiving null.
        if (TextUtils.isEmpty(devicetype)) {
            devicetype = "C10";
        }

        // Default texts. Only C18 and C20 replace both of them, and C1Z replaces only the second.
        firStrRes = R.string.make_sure_power;
        secStrRes = R.string.make_sure_wifi;
        // For example, "C1Z" when AppUtil.isChinaApp() is false gives connect_teach_one_c1z and
        // connect_teach_two_c2a as images, with make_sure_power and connect_guide_tips as texts.
        switch (devicetype) {
            case "C1B":
                firstBitmapResource = R.drawable.connect_teach_one_c1b;
                secondBitmapResource = R.drawable.connect_teach_two_c1b;
                break;
            case "C15":
                if (AppUtil.isChinaApp()) {
                    firstBitmapResource = R.drawable.connect_teach_one_c15;

                } else {
                    firstBitmapResource = R.drawable.connect_teach_one_c16;
                }
                secondBitmapResource = R.drawable.connect_teach_two_c15;

                break;
            case "C1A":
                if (AppUtil.isChinaApp()) {
                    firstBitmapResource = R.drawable.connect_teach_one_c12;
                    secondBitmapResource = R.drawable.connect_teach_two;
                } else {
                    firstBitmapResource = R.drawable.connect_teach_one_c12;
                    secondBitmapResource = R.drawable.connect_teach_two;

                }
                break;
            case "C12":
                firstBitmapResource = R.drawable.connect_teach_one_c12;
                secondBitmapResource = R.drawable.connect_teach_two;
                break;
            case "C10":
                firstBitmapResource = R.drawable.connect_teach_one_c10;
                secondBitmapResource = R.drawable.connect_teach_two;
                break;
            case "C18":
            case "C20":
                firstBitmapResource = R.drawable.connect_teach_one_c18;
                secondBitmapResource = R.drawable.connect_teach_two_c18;
                firStrRes = R.string.make_sure_open_app;
                secStrRes = R.string.make_sure_gen_qrcode;
                break;
            case "C1Z":
                firstBitmapResource = R.drawable.connect_teach_one_c1z;
                if (AppUtil.isChinaApp()) {
                    secondBitmapResource = R.drawable.connect_teach_two_c1z;
                } else {
                    secondBitmapResource = R.drawable.connect_teach_two_c2a;
                }
                secStrRes = R.string.connect_guide_tips;
                break;
            case "C1C":
                firstBitmapResource = R.drawable.connect_teach_one_c1c;
                if (AppUtil.isChinaApp()) {
                    secondBitmapResource = R.drawable.connect_teach_two_zh_c1c;
                } else {
                    secondBitmapResource = R.drawable.connect_teach_two_fg_c1c;
                }
                break;
            // Unknown device types get the same images as "C10".
            default:
                firstBitmapResource = R.drawable.connect_teach_one_c10;
                secondBitmapResource = R.drawable.connect_teach_two;
                break;
        }
        mPagerAdapter = new MyPagerAdapter();


        // Must run after ButterKnife.bind has set mViewPager. The edge fields it fills are used by
        // the scroll listener.
        disableLRScroll();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The edges stay null if reflection failed, and then nothing is done here.
                // Otherwise finishing them and shrinking them to 0×0 hides the glow.
                if (leftEdge != null && rightEdge != null) {
                    leftEdge.finish();
                    rightEdge.finish();
                    leftEdge.setSize(0, 0);
                    rightEdge.setSize(0, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Acts on the tvTip of whichever page the adapter instantiated most recently.
                mPagerAdapter.showHidetvTip(position);
                // Only a C1Z device on the second page gets the connect-by-code label; every other
                // case shows next_step.
                if (position == 1 && "C1Z".equals(devicetype)) {
                    btnNextStep.setText(R.string.connect_to_device_by_code);
                } else {
                    btnNextStep.setText(R.string.next_step);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void onNextStepClick() {

        // Page 0 advances. Any other page starts the next screen and finishes this one.
        if (mViewPager.getCurrentItem() == 0) {
            mViewPager.setCurrentItem(1);
        } else {
            if ("C18".equals(devicetype) || "C20".equals(devicetype) || "C1Z".equals(devicetype)) {
                Intent intent = new Intent(this, SimpleScannerActivity.class);
                intent.putExtra("select_device_type", devicetype);
                startActivity(intent);
            } else {
                ConnectCameraActivity.startConnect(devicetype, true, this);
            }
            // Passing zero for both animations removes the transition into the next screen.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    public void onIvCancelClick() {
        finish();
        // Closes with the slide-down exit animation; back does the same.
        overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;

    // Grabs the ViewPager's overscroll edge effects so they can be suppressed while scrolling
    private void disableLRScroll() {
        try {
            // getDeclaredField throws NoSuchFieldException rather than returning null, and only
            // sees fields declared on the exact runtime class. That failure, or a
            // ClassCastException on the casts, is caught below and leaves both edges null.
            Field leftField = mViewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightField = mViewPager.getClass().getDeclaredField("mRightEdge");
            if (leftField != null && rightField != null) {
                leftField.setAccessible(true);
                rightField.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftField.get(mViewPager);
                rightEdge = (EdgeEffectCompat) rightField.get(mViewPager);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the locale's language code ends with "zh", for example true for "zh" and
     * false for "en".
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * A fixed two-page adapter that inflates fra_connect_teach for each page and fills it from the
     * outer activity's resource fields.
     */
    private class MyPagerAdapter extends PagerAdapter {

        TextView tvTip;

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = getLayoutInflater().inflate(R.layout.fra_connect_teach, null);
            ImageView ivConnTeach = (ImageView) v.findViewById(R.id.iv_conn_teach);
            TextView tvConnTeach = (TextView) v.findViewById(R.id.tv_conn_teach);
            // Overwritten each time a page is built, so it holds the tip of the last page built.
            tvTip = (TextView) v.findViewById(R.id.tvTip);

            if (position == 0) {
                ivConnTeach.setImageResource(firstBitmapResource);
                tvConnTeach.setText(firStrRes);
            } else if (position == 1) {
                tvConnTeach.setText(secStrRes);
                ivConnTeach.setImageResource(secondBitmapResource);
            }
            container.addView(v);
            return v;
        }

        public void showHidetvTip(int position) {
            // The tip is visible only for C18 or C20, and only when position is 1.
            if ("C20".equals(devicetype) || "C18".equals(devicetype)) {
                if (position == 1)
                    tvTip.setVisibility(View.VISIBLE);
                else
                    tvTip.setVisibility(View.GONE);
            } else
                tvTip.setVisibility(View.GONE);
        }
    }
}
