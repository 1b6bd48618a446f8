/*
 * Shows the detail page for one community item: the id passed in under the "CommunityModel" extra
 * is handed to a CommunityDetailFragment placed in the content container. The toolbar carries a
 * single always-visible icon that forwards clicks to that fragment. UpdateRightIconEvent posts on
 * EventBus swap that icon. Registration happens in onCreate and is undone in onDestroy, so events
 * arrive only while the activity exists.
 */
package com.syvolin.car.camera.sns;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailFragment;
import com.syvolin.snssdk.event.UpdateRightIconEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarCommunityDetailActivity extends BaseToolbarActivity {
    private String mediaId;
    private CommunityDetailFragment communityDetailFragment;
    private ImageView imageView;
    /**
     * Icon last requested by an event, kept so that a rebuilt menu shows it instead of the
     * default.
     */
    private int iconResId = R.drawable.icon_operation_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        setTitle("");
        EventBus.getDefault().register(this);
        mediaId = getIntent().getStringExtra("CommunityModel");
        Bundle bundle = new Bundle();
        bundle.putString("CommunityModel", mediaId);
        communityDetailFragment = new CommunityDetailFragment();
        communityDetailFragment.setArguments(bundle);
        // The fragment receives the id under the same key it was read from;
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, communityDetailFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removing the item first keeps only one item with this id, since the menu is prepared
        // again each time it is shown or invalidated.
        menu.removeItem(R.id.more);
        MenuItem report = menu.add(Menu.NONE, R.id.more, Menu.NONE, "");
        report.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        imageView = new ImageView(this);
        imageView.setId(R.id.more);
        imageView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.length_20), 0);
        imageView.setImageResource(iconResId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityDetailFragment != null) {
                    communityDetailFragment.onIconClicked();
                }
            }
        });
        report.setActionView(imageView);
        return super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public void onEvent(UpdateRightIconEvent event) {
        iconResId = event.resourceId;
        // Before the menu is first prepared there is no view yet; the stored id is applied when
        // the view is built.
        if (imageView != null) {
            imageView.setImageResource(event.resourceId);
        }
    }
}
