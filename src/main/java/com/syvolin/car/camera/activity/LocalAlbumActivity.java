/*
 * Hosts the local album screen: it makes the system bars see-through, sets up a normal toolbar and
 * a second edit-mode toolbar, and places a LocalAlbumFragment in the container. Edit mode is
 * driven by LocalAlbumEditEvent on the event bus. The activity stores the latest edit type in
 * mode, animates the title layout in or out, and cross-fades the two toolbars from that layout's
 * progress callback. Selection counts arriving on the bus update the edit toolbar's title and its
 * select-all icon.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.AllSelectedEvent;
import com.syvolin.car.camera.event.LocalAlbumEditEvent;
import com.syvolin.car.camera.event.LocalAlbumSelectCountEvent;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * The activity passes itself as the listener to llAlbumTitle.show and hide, so onProgress below
 * receives the animation progress.
 */
public class LocalAlbumActivity extends BaseActivity implements AnimShapeLinearLayout.AnimatorProgressListener{
    @BindView(R.id.bezierLinearLayout)
    AnimShapeLinearLayout llAlbumTitle;

    @BindView(R.id.flToolbar)
    FrameLayout flToolbar;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.fakeToolbar)
    Toolbar fakeToolbar;

    @BindView(R.id.fakeToolbarTitle)
    TextView fakeToolbarTitle;

    @BindView(R.id.fakeToolbarAllSelected)
    ImageView fakeToolbarAllSelected;

    /**
     * Holds the last edit type received from the bus, which onBackPressed compares with
     * ENTER_EDIT_EVENT; until an event arrives it keeps the int default 0.
     */
    private int mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KitKat only gets a translucent status bar; Lollipop and later tint both bars
        // semi-transparent black and lay content out under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.parseColor("#66000000"));
            getWindow().setNavigationBarColor(Color.parseColor("#66000000"));
            // Shared-element enter and return transitions last 250 ms, and the return one
            // decelerates.
            getWindow().getSharedElementEnterTransition().setDuration(250);
            getWindow().getSharedElementReturnTransition().setDuration(250).setInterpolator(new DecelerateInterpolator());
        }

        setContentView(R.layout.frame_layout);
        ButterKnife.bind(this);

        // Registering lets the @Subscribe methods receive events, including those this activity
        // posts itself; onDestroy undoes it.
        BusUtil.register(this);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        L.d("ScreenUtil.getStatusBarHeight======>" + ScreenUtil.getStatusBarHeight(this));
        // Content starts under the status bar, so the toolbar frame and the animated title layout
        // are both pushed down by its height.
        flToolbar.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        llAlbumTitle.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);

        // Clears the default action-bar title so that only toolbarTitle's text shows.
        setTitle("");
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbarTitle.setText(R.string.local_album);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        fakeToolbar.setNavigationIcon(R.mipmap.ic_close_p);
        // The close icon does not change state directly; it posts an exit event that
        // onAlbumEnterEditEvent handles.
        fakeToolbar.setNavigationOnClickListener(v -> BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT)));

        // The first fragment argument is fixed to false, and the second comes from the VIDEO_ONLY
        // extra, which is false when absent.
        LocalAlbumFragment fragment = LocalAlbumFragment.newInstance(false, getIntent().getBooleanExtra("VIDEO_ONLY", false));
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back leaves edit mode through the bus instead of finishing the activity.
        if(LocalAlbumEditEvent.ENTER_EDIT_EVENT == mode) {
            BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
        }
        else
            super.onBackPressed();
    }

    @Subscribe
    public void onAlbumEnterEditEvent(LocalAlbumEditEvent localAlbumEditEvent){
        //获得宽度
        if(LocalAlbumEditEvent.ENTER_EDIT_EVENT == localAlbumEditEvent.editType){
            mode = localAlbumEditEvent.editType;
            // The toolbar's current width and height size the show animation, so the toolbar must
            // already be laid out.
            llAlbumTitle.show(this, toolbar.getWidth(), toolbar.getHeight());
        }else if(LocalAlbumEditEvent.EXIT_EDIT_EVENT == localAlbumEditEvent.editType){
            mode = localAlbumEditEvent.editType;
            llAlbumTitle.hide(this);
        }
    }

    @Override
    public void onShowAnimationStart(Animator animation) {
    }

    @Override
    public void onShowAnimationEnd(Animator animation) {
    }

    @Override
    public void onHideAnimationStart(Animator animation) {
    }

    @Override
    public void onHideAnimationEnd(Animator animation) {
    }

    @OnClick(R.id.fakeToolbarAllSelected)
    public void onFakeToolbarAllSelectedClick() {
        BusUtil.postEvent(new AllSelectedEvent());
    }

    @Override
    public void onProgress(float progress) {
        // Cross-fades the toolbars: at progress 0.25 the real toolbar has alpha 0.75 and the edit
        // toolbar 0.25.
        toolbar.setAlpha(1-progress);
        fakeToolbar.setAlpha(progress);
    }


    @Subscribe
    public void onLocalAlbumSelectCountEvent(LocalAlbumSelectCountEvent localAlbumSelectCountEvent) {
        // The checks run in order, all-selected first and then none-selected, so when total and
        // count are both 0 the first branch runs and no exit event is posted.
        if (localAlbumSelectCountEvent.total == localAlbumSelectCountEvent.count) {
            // The count is passed as text into the choose_to_delete format string.
            fakeToolbarTitle.setText(String.format(getString(R.string.choose_to_delete), ""+localAlbumSelectCountEvent.count));
            fakeToolbarAllSelected.setImageResource(R.mipmap.ic_local_seleted_all_p);
        } else if (localAlbumSelectCountEvent.count == 0) {
            // Deselecting the last item leaves edit mode by the same bus path as the close icon.
            BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
        } else {
            fakeToolbarTitle.setText(String.format(getString(R.string.choose_to_delete), ""+localAlbumSelectCountEvent.count));
            fakeToolbarAllSelected.setImageResource(R.mipmap.ic_local_sel_all_p);
        }
    }
}
