/*
 * Shows album items in a RecyclerView grid split by section headers and lets the user browse,
 * select and delete them; subclasses supply loading, refresh and deletion. The presenter fills the
 * grid through loadAlbumFileSucess, and delete results come back through deleteFileSucess or
 * deleteFileFail. A tap in shrink mode switches to expand mode, and a tap in expand mode opens
 * OnlineAlbumViewActivity with a shared-element transition. A long press in expand mode enters
 * multi-select edit mode, which shows a delete snackbar. An event-bus listener, registered in
 * onCreate and unregistered in onDestroy, keeps the highlighted cell, the deleted files and the
 * edit mode in step with other screens.
 */
package com.syvolin.car.camera.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.OnlineAlbumViewActivity;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.event.OnDeleteOnlineFileEvent;
import com.syvolin.car.camera.event.OnlineAlbumPageSelectEvent;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.listener.ItemAnimListener;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.AlbumV1Constract;
import com.syvolin.car.camera.mvp.presenter.AlbumV1Presenter;
import com.syvolin.car.camera.utils.AnimUtils;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.widget.WithListenerDefaltAnimator;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.DividerItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseAlbumFragment extends MvpFragment<AlbumV1Constract.Presenter> implements FlexibleAdapter.OnItemClickListener, View.OnClickListener, FlexibleAdapter.OnItemLongClickListener, AlbumV1Constract.View, IBackListener, FlexibleAdapter.EndlessScrollListener, ItemAnimListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "AlbumFragment";

    public static final int MINI_NUM_COLUMNS = 4;
    public static final int MAX_NUM_COLUMNS = 8;
    /**
     * Minimum gap in milliseconds between two launches of the viewer from onItemClick; taps that
     * come sooner are ignored.
     */
    public static final int START_ALBUM_VIEW_CLICK_DURATION = 1000;

    public FloatingActionButton fabShrink;
    public RecyclerView mRecyclerView;
    public RelativeLayout rlNoPhoto;
    public List<AlbumItem> mAlbumItems;
    public AlbumAdapter mRecyclerAdapter;

    /**
     * Static list that onItemClick rebuilds before each viewer launch; it holds the MediaInfo of
     * every non-header item in grid order, and the position extra indexes into it.
     */
    public static ArrayList<MediaInfo> allMediaInfos = new ArrayList<>();
    /**
     * Scratch list used to strip headers from mAlbumItems when building allMediaInfos and the
     * launch index; it is cleared again before the activity starts.
     */
    ArrayList<AlbumItem> albumItemsWithoutHeader = new ArrayList<>();

    /**
     * Time of the last accepted expand/shrink toggle; changeExpandMode ignores calls made within
     * 800 ms of it.
     */
    private long mLastFABClickTime;
    private long lastStartAlbumViewTime;
    private GridLayoutManager mLayoutManager;

    private DividerItemDecoration expandDivider, shrinkDivider;
    private View mView;
    private Snackbar mSnackBar;
    /**
     * Set while the item animator reports a running animation; onItemClick refuses taps while it
     * is true.
     */
    private boolean mIsAnimStart;
    /** 初次进入滑动的位置 */
    private int mStartingPosition;
    /** 滑动完毕结束的位置 */
    private int mCurrentPosition;
    public SwipeRefreshLayout mSwipeRefreshWidget;

    /**
     * Bus subscriber that is registered in onCreate and unregistered in onDestroy, so its handlers
     * can run while the view is gone.
     */
    private Object busEventListener = new Object() {
        @Subscribe
        public void onPageSelectEvent(OnlineAlbumPageSelectEvent event) {
            // Ignores page positions outside allMediaInfos; with 5 infos, position 5 gives 5 < 6
            // and the handler returns.
            if (allMediaInfos.size() < event.position + 1)
                return;
            MediaInfo currentFile = allMediaInfos.get(event.position);
            String.format("%s.share.element", currentFile.fileName);

            // Finds the grid position whose item holds the same MediaInfo as the viewer's current
            // page and stores it in mCurrentPosition.
            for (int i = 0; i < mAlbumItems.size(); i++) {
                IFlexible iFlexible = mAlbumItems.get(i);
                if (iFlexible instanceof AlbumItem) {
                    AlbumItem albumItem = (AlbumItem) iFlexible;
                    MediaInfo info = albumItem.getInfo();
                    if (info.equals(currentFile)) {
                        // Before moving the marker, makes the previously hidden thumbnail visible
                        // again, if its view holder is still bound.
                        if (mCurrentPosition != i) {
                            RecyclerView.ViewHolder prviousVH = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
                            if (prviousVH != null) {
                                View prviousiv = prviousVH.itemView.findViewById(R.id.ivAlbumItem);
                                if (prviousiv != null) {
                                    prviousiv.setAlpha(1);
                                }
                            }
                        }
                        mCurrentPosition = i;
                        break;
                    }

                }
            }

            // Scrolls the new position into view and hides its thumbnail; the viewer's image
            // stands in for it until onSharedElementEnd restores the alpha.
            mRecyclerView.scrollToPosition(mCurrentPosition);
            RecyclerView.ViewHolder currentViewHolder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
            if (currentViewHolder != null) {
                View currentiv = currentViewHolder.itemView.findViewById(R.id.ivAlbumItem);
                if (currentiv != null) {
                    currentiv.setAlpha(0);
                }
            }
        }

        // Removes each grid item whose MediaInfo equals the deleted one from the adapter, from
        // allMediaInfos and from the scratch list.
        @Subscribe
        public void OnDeleteOnlineFileEvent(OnDeleteOnlineFileEvent event) {
            for (int i = 0; i < mAlbumItems.size(); i++) {
                IFlexible iFlexible = mAlbumItems.get(i);
                if (iFlexible instanceof AlbumItem) {
                    AlbumItem albumItem = (AlbumItem) iFlexible;
                    MediaInfo info = albumItem.getInfo();
                    if (info.equals(event.mediaInfo)) {

                        mRecyclerAdapter.removeItem(i);
                        allMediaInfos.remove(event.mediaInfo);
                        albumItemsWithoutHeader.remove(albumItem);

                        // A value of -1 no longer matches mCurrentPosition, so changeShareElements
                        // remaps the return transition instead of keeping the default mapping.
                        mStartingPosition = -1;
                    }
                }
            }
            // Switches to the empty view if no AlbumItem is left.
            showOrHid();
        }

        // Leaves edit mode once the last selection is removed; this handler also receives the
        // count events that this fragment posts itself.
        @Subscribe
        public void onAlbumSelectCountEvent(AlbumSelectCountEvent event) {
            if (mRecyclerAdapter.getSelectedItemCount() == 0) {
                onExitEditMode();
                BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
            }
        }

        // Only exit events are handled here; entering edit mode is started locally by
        // onItemLongClick.
        @Subscribe
        public void onAlbumEditModeChangeEvent(AlbumEditModeChangeEvent event) {
            if (!event.isEnter()) {
                onExitEditMode();
            }

        }
    };
    /**
     * Exit shared-element callback for the host activity; it points the return transition at the
     * cell for the viewer's last page.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            changeShareElements(names, sharedElements);
        }

        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
            super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
            // The transition can end after the view is destroyed, so a null RecyclerView means
            // there is nothing to restore.
            if (mRecyclerView == null)
                return;
            RecyclerView.ViewHolder currentViewHolder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
            if (currentViewHolder != null) {
                View currentiv = currentViewHolder.itemView.findViewById(R.id.ivAlbumItem);
                if (currentiv != null) {
                    currentiv.setAlpha(1);
                }
            }
        }
    };

    /**
     * Shows the grid and enables the FAB when at least one AlbumItem exists; otherwise, including
     * an empty list or a list of headers only, it shows rlNoPhoto and hides the FAB.
     */
    private void showOrHid() {
        if (mAlbumItems.size() != 0) {
            int index = -1;
            for (int i = 0; i < mAlbumItems.size(); i++) {
                if (mAlbumItems.get(i) instanceof AlbumItem) {
                    rlNoPhoto.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    fabShrink.setEnabled(true);
                    fabShrink.show();
                    index = i;
                    break;
                }

            }
            if (index == -1) {
                rlNoPhoto.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                fabShrink.setEnabled(false);
                fabShrink.hide();
            }
        } else {
            rlNoPhoto.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            fabShrink.setEnabled(false);
            fabShrink.hide();
        }
    }

    /**
     * Same test as showOrHid, used after leaving edit mode to decide whether the FAB comes back.
     */
    private boolean isShowfabShrink() {
        if (mAlbumItems.size() == 0)
            return false;
        else {
            for (int i = 0; i < mAlbumItems.size(); i++) {
                if (mAlbumItems.get(i) instanceof AlbumItem) {
                    return true;
                }

            }
            return false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, not in onCreateView, keeps deletion and page events arriving across
        // view recreation.
        BusUtil.register(busEventListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; ButterKnife then binds the public view fields,
        // which the rest of the class uses without null checks.
        mView = View.inflate(getActivity(), R.layout.fragment_base_album, null);
        ButterKnife.bind(this, mView);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        L.d(TAG + ": onCreateView");
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resumes Glide loads for this fragment if an earlier pause left them stopped, so
        // thumbnails load in the new view.
        if (Glide.with(this).isPaused()) {
            Glide.with(this).resumeRequests();
        }
        // A new list is created for each view; initRecyclerView hands this same instance to the
        // adapter, so later in-place edits reach it.
        mAlbumItems = new ArrayList<>();
        initRecyclerView();
        // Installs the exit callback on the activity, so returning from the viewer consults
        // mStartingPosition and mCurrentPosition.
        getActivity().setExitSharedElementCallback(mCallback);
    }

    /**
     * Indefinite snackbar whose action button calls back into onClick with this fragment as
     * listener.
     */
    private void showDeleteSnackbar() {
        mSnackBar = Snackbar.make(mView, R.string.album_snack_del, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.accent))
                .setAction(R.string.delete, this);

        // 移除 Snackbar 的 Behavior，使其不能被滑动关闭
        mSnackBar.getView().getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Runs once before the first draw, when the snackbar view has its
                        // CoordinatorLayout layout params, then removes itself.
                        mSnackBar.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                        ((CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams()).setBehavior(null);
                        return true;
                    }
                });
        mSnackBar.show();
    }

    /**
     * Swaps the shared element only if the viewer moved away from the page it opened on or a
     * deletion reset mStartingPosition.
     */
    private void changeShareElements(List<String> names, Map<String, View> sharedElements) {
        if (mStartingPosition == mCurrentPosition) {
            // 默认的直接返回
        } else {
            if (mRecyclerView == null) return;
            // Builds the transition name as fileName plus ".share.element", e.g.
            // "a.jpg.share.element", for the item at the current position.
            AlbumItem albumItem = mAlbumItems.get(mCurrentPosition);
            String name = String.format("%s.share.element", albumItem.getInfo().fileName);
            RecyclerView.ViewHolder currentViewHolder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);

            if (currentViewHolder != null && currentViewHolder.itemView != null) {
                View currentiv = currentViewHolder.itemView.findViewById(R.id.ivAlbumItem);
                if (currentiv != null) {
                    // The lists are replaced only when the target thumbnail view is bound;
                    // otherwise the framework keeps its default mapping.
                    names.clear();
                    names.add(name);
                    sharedElements.clear();
                    sharedElements.put(name, currentiv);
                }
            }
        }
    }

    /**
     * Sets up the adapter, dividers, animator, span lookup and scroll tracking; it needs
     * mAlbumItems to be created first.
     */
    private void initRecyclerView() {
        expandDivider = new DividerItemDecoration(getContext(), R.drawable.album_expand_divider);
        shrinkDivider = new DividerItemDecoration(getContext(), R.drawable.album_shrink_divider);
        // A header item marked as footer serves as the endless-scroll progress item; onLoadMore
        // and noMoreLoad only log.
        AlbumHeaderItem footerItem = new AlbumHeaderItem();
        footerItem.setFooterView(true);
        //adapater 初始化
        mRecyclerAdapter = new AlbumAdapter(mAlbumItems, this);
        // The adapter is constructed with mAlbumItems, so loadAlbumFileSucess can refill that list
        // and then call updateDataSet.
        mRecyclerAdapter.setDisplayHeadersAtStartUp(true)
                .setEndlessScrollListener(this, footerItem);
        mRecyclerView.setItemAnimator(new WithListenerDefaltAnimator(this));
        mRecyclerView.addItemDecoration(shrinkDivider.withOffset(true));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mLayoutManager = new GridLayoutManager(getActivity(), MAX_NUM_COLUMNS);
        // With 8 spans, headers take the full row; items take 1 span in shrink mode (8 per row) or
        // 2 in expand mode (8 / 2 = 4 per row).
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemCount = mRecyclerAdapter.getItemCount();

                // An empty adapter returns 1 so the lookup never asks for view types that do not
                // exist.
                if (itemCount == 0) {
                    return 1;
                }
                int expandModeSize = mRecyclerAdapter.isExpandMode() ? 2 : 1;
                int sizeFinal = mRecyclerAdapter.getItemViewType(position) == R.layout.album_view_header
                        ? mLayoutManager.getSpanCount()
                        : expandModeSize;

                return sizeFinal;
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Keeps AnimUtils.isScrolling true while the list moves and clears it 500 ms after it
        // becomes idle.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimUtils.isScrolling = false;
                        }
                    }, 500);
                } else {
                    AnimUtils.isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Sets add and change animation lengths; edit mode later sets the change duration to 0 and
        // puts 150 back when it ends.
        mRecyclerView.getItemAnimator().setAddDuration(300);
        mRecyclerView.getItemAnimator().setChangeDuration(150);
    }

    /**
     * OnClick event of the SnackBar action (DELETE button), showing the confirmation dialog.
     *
     * @param view the calling view
     */
    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            // The snackbar action is recognised by its label; confirming deletes the selected
            // non-header positions, and cancelling shows the snackbar again because tapping its
            // action dismissed it.
            if (((TextView) view).getText().toString().equals(getString(R.string.delete))) {
                // setPositiveButton will automatically dismiss the dialog
                new AlertDialog.Builder(getActivity()).setMessage(R.string.delete_confirm_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, (dialog, i) -> {
                            doDelete(mRecyclerAdapter.getSelectPosWithoutHeader(), mAlbumItems);
                        })
                        .setNegativeButton(R.string.cancel, (dialog, i) -> showDeleteSnackbar())
                        .show();
            }
        }
    }

    /**
     * After a successful delete, selected items leave the adapter, edit mode ends here and through
     * the bus, and the empty state is checked again.
     */
    @Override
    public void deleteFileSucess() {
        mRecyclerAdapter.removeAllSelectedItems();
        Snackbar.make(getView(), R.string.delete_success, Snackbar.LENGTH_SHORT).show();
        onExitEditMode();
        BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
        showOrHid();
    }

    /**
     * After a failed delete, the selection is cleared but no item is removed, so the empty state
     * does not change.
     */
    @Override
    public void deleteFileFail(String msg) {
        mRecyclerAdapter.clearSelection();
        Snackbar.make(getView(), R.string.request_failed, Snackbar.LENGTH_SHORT).show();
        onExitEditMode();
        BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
    }

    @Override
    public void loadAlbumFileSucess(ArrayList<AlbumItem> albumItemList) {
        // Refills the adapter's list in place rather than replacing it, then stops both loading
        // indicators.
        mAlbumItems.clear();
        mAlbumItems.addAll(albumItemList);
        mRecyclerAdapter.updateDataSet(mAlbumItems);
        getHelper().dismissLoading();
        mSwipeRefreshWidget.setRefreshing(false);
        showOrHid();
    }

    @Override
    public void loadAlbumFileFail(String msg) {
        // Clears the shared loading flag on failure; the success path does not touch it.
        CameraStateUtil.getInstance().isInAlBumLoadingState = false;
        getHelper().showMessage(R.string.net_failure);
        getHelper().dismissLoading();
        mSwipeRefreshWidget.setRefreshing(false);
    }

    /**
     * Switch to Expand-Mode.
     *
     * @param startPosition the new selected position
     */
    private void onEnterExpandMode(int startPosition) {
        // Dividers are swapped only when there are items; setExpandMode still runs on an empty
        // list.
        if (mAlbumItems.size() > 0) {
            mRecyclerView.removeItemDecoration(shrinkDivider);
            mRecyclerView.addItemDecoration(expandDivider.withOffset(true));
        }
        mRecyclerAdapter.setExpandMode(true);
        // Rebinds every row so the span lookup and item layouts pick up the new mode.
        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());
        mRecyclerView.scrollToPosition(startPosition);
    }

    public void changeExpandMode() {
        // Ignores a toggle within 800 ms of the previous accepted one, e.g. a tap at t = 1500 ms
        // after one at t = 1000 ms.
        if (System.currentTimeMillis()-mLastFABClickTime<800)
            return;
        if (mRecyclerAdapter.isExpandMode()) {
            onExitExpandMode();
        } else {
            onEnterExpandMode(mLayoutManager.findFirstVisibleItemPosition());
        }
        // Hides the FAB, then shows it again with the icon for the new mode when the hide
        // animation ends.
        fabShrink.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                super.onShown(fab);
            }

            @Override
            public void onHidden(FloatingActionButton fab) {
                super.onHidden(fab);
                fab.show();
                fabShrink.setImageResource(mRecyclerAdapter.isExpandMode()?R.drawable.ic_album_shrink:R.drawable.ic_album_expand);
            }
        });
        mLastFABClickTime = System.currentTimeMillis();
    }

    /**
     * Switch to Shrink-Mode.
     *
     */
    public void onExitExpandMode() {
        if (mAlbumItems.size() > 0) {
            mRecyclerView.removeItemDecoration(expandDivider);
            mRecyclerView.addItemDecoration(shrinkDivider.withOffset(true));
        }
        // Switching to MODE_IDLE also ends multi-selection mode when going back to shrink mode.
        mRecyclerAdapter.setMode(FlexibleAdapter.MODE_IDLE);
        mRecyclerAdapter.setExpandMode(false);
        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());

    }

    @Override
    public void showLoading() {
        getHelper().showLoading(getActivity());
    }


    @Override
    public void dismissLoading() {
        getHelper().dismissLoading();
    }

    /**
     * OnItemClick event.
     *
     * @param position position of the selected item
     * @return false
     */
    @Override
    public boolean onItemClick(int position) {
        // Header taps never act; the method returns false on every path.
        if (mRecyclerAdapter.isHeader(mRecyclerAdapter.getItem(position))) {
            return false;
        }
        if (mIsAnimStart) return false;
        // In shrink mode a tap switches to expand mode, scrolls to the tapped item and swaps the
        // FAB icon without opening it.
        if (!mRecyclerAdapter.isExpandMode()) {
            onEnterExpandMode(position);
            fabShrink.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onShown(FloatingActionButton fab) {
                    super.onShown(fab);
                }

                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    fab.show();
                    fabShrink.setImageResource(mRecyclerAdapter.isExpandMode()?R.drawable.ic_album_shrink:R.drawable.ic_album_expand);
                }
            });

        } else if (mRecyclerAdapter.getMode() == FlexibleAdapter.MODE_MULTI) {
            // Toggling the selection of the clicked item
            if (mRecyclerAdapter.isSelected(position)) {
                // Toggles the tapped item, updates its section header's selected state, then posts
                // the new count; a count of 0 ends edit mode through the bus handler.
                mRecyclerAdapter.removeSelection(position);
            } else {
                mRecyclerAdapter.addSelection(position);
            }
            mRecyclerAdapter.selectOrNotHeader(mRecyclerAdapter.getSectionHeader(position));
            mRecyclerAdapter.notifyItemChanged(position);


            BusUtil.postEvent(new AlbumSelectCountEvent(mRecyclerAdapter.getSelectPosWithoutHeader().size()));
        } else {
            // Drops a second launch within START_ALBUM_VIEW_CLICK_DURATION of the last one.
            if (System.currentTimeMillis()-lastStartAlbumViewTime<START_ALBUM_VIEW_CLICK_DURATION) {
                return false;
            }
            lastStartAlbumViewTime=System.currentTimeMillis();
            // Both positions start equal, so changeShareElements keeps the default mapping unless
            // the viewer changes pages.
            mStartingPosition = position;
            mCurrentPosition = position;
            allMediaInfos.clear();
            albumItemsWithoutHeader.clear();

            List headerItems = mRecyclerAdapter.getHeaderItems();

            // 去除头部
            albumItemsWithoutHeader.addAll(mAlbumItems);
            // Removes the headers so the launch index counts only media items; e.g. grid [H, A, B,
            // H, C] with C tapped at 4 gives [A, B, C] and index 2.
            albumItemsWithoutHeader.removeAll(headerItems);
            for (AlbumItem s : albumItemsWithoutHeader) {
                allMediaInfos.add(s.getInfo());
            }

            int index = albumItemsWithoutHeader.indexOf(mAlbumItems.get(position));

            albumItemsWithoutHeader.clear();
            Intent intent = new Intent(getActivity(), OnlineAlbumViewActivity.class);
            intent.putExtra("position", index);
            View view = mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivAlbumItem);
            AlbumItem albumItem = mAlbumItems.get(position);
            // The thumbnail's source bitmap is cached for the transition only after the thumbnail
            // has loaded; otherwise the cache is set to null so an older bitmap is not reused.
            RoundedDrawable roundedDrawable = (RoundedDrawable) albumItem.mViewHodler.ivAlbumItem.getDrawable();

            if (roundedDrawable != null) {
                Bitmap bit = roundedDrawable.getSourceBitmap();

                if (albumItem.thumnailLoaded&&bit!=null) {
                    BitmapCache.setCacheOnlineTransitionBitmap(bit);
                } else {
                    BitmapCache.setCacheOnlineTransitionBitmap(null);
                }
            } else {
                BitmapCache.setCacheOnlineTransitionBitmap(null);
            }

            // The shared element is the tapped thumbnail under its own transition name, which must
            // match the name the viewer uses.
            ActivityOptionsCompat activityOptionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            getActivity(),
                            new android.support.v4.util.Pair<View,
                                    String>(view, ViewCompat.getTransitionName(view)));
            ActivityCompat.startActivity(getActivity(), intent, activityOptionsCompat.toBundle());


        }
        return false;
    }

    /**
     * Dismisses the snackbar at once; 200 ms later it brings back or hides the FAB and restores
     * the 150 ms change animation.
     */
    private void exitEditModeWithAnim() {
        // Dismiss the snackBar
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowfabShrink()) {
                    fabShrink.setEnabled(true);
                    fabShrink.show();
                } else {
                    fabShrink.setEnabled(false);
                    fabShrink.hide();
                }
                mRecyclerView.getItemAnimator().setChangeDuration(150);
            }
        }, 200);

    }

    /**
     * Enter in edit-mode witch animations.
     */
    private void enterEditModeWithAnim() {
        // Hide the FAB
        // Show the SnackBar
        fabShrink.setEnabled(false);
        // The FAB is hidden at once; the snackbar appears after 200 ms and only if edit mode is
        // still active then.
        fabShrink.hide();
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerAdapter.isEditMode()) {
                    showDeleteSnackbar();
                }
            }
        }, 200);

    }

    /**
     * The presenter's view counts as active until the fragment is detached.
     */
    @Override
    public boolean isActive() {
        return !isDetached();
    }

    /**
     * While edit mode is on, back presses are handled here by onBackPressed, which leaves edit
     * mode.
     */
    @Override
    public boolean canGoBack() {
        return mRecyclerAdapter.isEditMode();
    }

    @Override
    public void onBackPressed() {
        onExitEditMode();
        BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d(TAG + ": onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG + ": onDestroy");
        BusUtil.unregister(busEventListener);
    }

    /**
     * Long click on image:
     * this will enter edit mode and mark the first selection.
     * Further onClick events will toggle the selection.
     *
     * @param position the position of the item long clicked
     */
    @Override
    public void onItemLongClick(int position) {
        // Edit mode starts only from expand mode, on a non-header item whose view holder is bound.
        if (!mRecyclerAdapter.isEditMode()) {
            if (mRecyclerAdapter.isHeader(mRecyclerAdapter.getItem(position))) {
                return;
            }
            if (!mRecyclerAdapter.isExpandMode()) {
                return;
            }

            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return;
            }
            View view = holder.itemView;
            // Setup the center
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Screen center of the pressed cell; a cell at (100, 300) of 200 x 180 gives x = 200
            // and y = 390, sent with the enter event.
            int x = location[0] + view.getWidth() / 2;
            int y = location[1] + view.getHeight() / 2;

            BusUtil.postEvent(new AlbumEditModeChangeEvent(true, x, y));
            onEnterEditMode(position);
        }

    }


    /**
     * Switches the adapter to multi-selection mode and selects the given position.
     */
    public void onEnterEditMode(int position) {
        // A zero change duration makes the full rebind below switch all cells to selectable
        // without animating.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerAdapter.setMode(FlexibleAdapter.MODE_MULTI);
        mRecyclerAdapter.addSelection(position);
        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());
        // Pull-to-refresh and the parent ViewPager's paging stay off until onExitEditMode turns
        // them back on.
        mSwipeRefreshWidget.setEnabled(false);

        // Show the snackbar
        enterEditModeWithAnim();
        // Posts the count after the first selection so listeners see 1 selected item.
        BusUtil.postEvent(new AlbumSelectCountEvent(mRecyclerAdapter.getSelectPosWithoutHeader().size()));
        if (getParentFragment() instanceof AlbumFragmentListener) {
            ((AlbumFragmentListener) getParentFragment()).setVPDisableScroll(true);
        }
    }


    /**
     * Reverses onEnterEditMode; callers also post AlbumEditModeChangeEvent(false, ...) themselves
     * when other screens must hear about it.
     */
    private void onExitEditMode() {
        mRecyclerAdapter.exitEditMode();
        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());
        mSwipeRefreshWidget.setEnabled(true);


        exitEditModeWithAnim();
        if (getParentFragment() instanceof AlbumFragmentListener) {
            ((AlbumFragmentListener) getParentFragment()).setVPDisableScroll(false);
        }
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        L.d("noMoreLoad-----------");
    }


    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        L.d("onLoadMore-----------");
    }


    /**
     * Called through the item animator, which was built with this fragment as its
     * ItemAnimListener; the FAB stays disabled while an animation runs.
     */
    @Override
    public void onAnimStart() {
        mIsAnimStart = true;
        fabShrink.setEnabled(false);
    }

    @Override
    public void onAnimEnd() {
        mIsAnimStart = false;
        fabShrink.setEnabled(true);
    }

    @Override
    public void onAnimCancel() {
        mIsAnimStart = false;
        fabShrink.setEnabled(true);
    }

    @Override
    protected AlbumV1Constract.Presenter createPresenter() {
        return new AlbumV1Presenter(this);
    }

    /**
     * Subclasses delete the items at the given header-free positions and are expected to report
     * back through deleteFileSucess or deleteFileFail.
     */
    public abstract void doDelete(List<Integer> selectPosWithoutHeader, List<AlbumItem> mAlbumItems);

    public abstract void loadFileInfos();

    @Override
    public abstract void onRefresh();

    /**
     * Parent fragments that implement this are told to stop or allow ViewPager paging while edit
     * mode is on.
     */
    public interface AlbumFragmentListener {
        public void setVPDisableScroll(boolean disable);
    }

    /**
     * Swipe-dismiss behavior for a snackbar layout that rejects every swipe.
     */
    public class DisableSwipeBehavior extends SwipeDismissBehavior<Snackbar.SnackbarLayout> {

        @Override
        public boolean canSwipeDismissView(View child) {
            return false;
        }
    }
}
