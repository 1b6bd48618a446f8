/*
 * Shows local photos and videos in a four-column grid, lets the user multi-select and delete them,
 * and opens a viewer or player with a shared-element transition. Adapter positions put the
 * transcoding queue's entries first and the static videoItems list after them, and
 * getItemFileinfo, getItemCount and the notify calls all use that offset. Loads pass through a
 * storage-permission request to the presenter, with this fragment as the listener whose onSuccess
 * rebuilds the list. Deletion runs one selected file at a time on the IO scheduler, and results
 * come back in order to onDeleteSuccess. A bound TransCodingService pushes progress and
 * completion, and @Subscribe handlers receive edit-mode, selection, paging and new-file events
 * from the event bus.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.signature.StringSignature;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.GPSPlayerActivity;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.activity.YiPlayerForPublishActivity;
import com.syvolin.car.camera.event.AllSelectedEvent;
import com.syvolin.car.camera.event.LoadMediaFileEvent;
import com.syvolin.car.camera.event.LocalAlbumEditEvent;
import com.syvolin.car.camera.event.LocalAlbumPageSelectEvent;
import com.syvolin.car.camera.event.LocalAlbumSelectCountEvent;
import com.syvolin.car.camera.event.MoveToNewVideoPageEvent;
import com.syvolin.car.camera.event.NewTransCodingEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoder;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoderModule;
import com.syvolin.car.camera.listener.LoadSuccessListener;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.model.TransCodingQueue;
import com.syvolin.car.camera.mvp.constract.LocalAlbumContract;
import com.syvolin.car.camera.mvp.presenter.LocalAlbumPresenterImpl;
import com.syvolin.car.camera.service.TransCodingService;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.view.TransCodingProgress;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.SnsRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalAlbumFragment extends MvpFragment<LocalAlbumContract.LocalAlbumPresenter>
        implements LocalAlbumContract.LocalAlbumView,
        LoadSuccessListener, SwipeRefreshLayout.OnRefreshListener
        , TransCodingService.TransCodingListener {

    /**
     * Argument key that sends clicks to the publish flow instead of the local viewer.
     */
    public static final String IS_FROM_SNS = "IS_FROM_SNS";
    /**
     * Static, so this list is shared by every instance and outlives the fragment. An index here
     * plus transcodeFileList.size() gives the adapter position.
     */
    public static ArrayList<FileInfo> videoItems = new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.rl_no_photo)
    RelativeLayout rlNoPhoto;
    @BindView(R.id.local_swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Files picked for deletion, in selection order. onDeleteSuccess matches the n-th delete
     * result to the n-th entry here.
     */
    public List<FileInfo> chooseItems = new ArrayList<>();
    /**
     * Filled by deletedMediaFile on the IO scheduler with each file whose removal succeeded, then
     * cleared after the last result.
     */
    public List<FileInfo> deletedItems = new ArrayList<>();
    private RxPermissions rxPermissions;
    private MDProgressDialog mdProgressDialog;
    private PhotoRecyclerAdapter mPhotoRecyclerAdapter;
    private boolean isDeleteMode = false;
    /**
     * Index into chooseItems of the delete result expected next. It is reset to 0 when a run
     * finishes or fails.
     */
    private int start = 0;
    /**
     * Last transcoding percentage, reapplied whenever row 0 is rebound.
     */
    private int currentProgress = 0;
    private AsyncTask<Integer, Integer, Boolean> getDataTask;
    private Snackbar mDeleteSnackbar;
    /**
     * Adapter position of the item opened in the viewer. Compared with mCurrentPosition, the item
     * the viewer now shows, to decide whether the return transition is remapped.
     */
    private int mStartingPosition;
    private int mCurrentPosition;
    /**
     * Set when the viewer reports changed data, so the next mapping is remapped even if the
     * position stayed the same.
     */
    private boolean mForceChangeShareElements;
    private boolean mIsFromSns;//是否来自点击发布视频进来的
    /**
     * Together with pageToFileName, asks the next onSuccess to find the named video and post its
     * index. onSuccess clears it.
     */
    private boolean hasNewVideoFile;
    private String pageToFileName;
    private TransCodingService mService;
    private ArrayList<FileInfo> oldList = new ArrayList<>();
    private boolean mVideoOnly;
    /**
     * Queue entries shown at adapter positions 0 to size-1, before videoItems. Replaced from
     * TransCodingQueue on each load.
     */
    private List<FileInfo> transcodeFileList = new ArrayList<>();

    /**
     * Set when transcoding finishes while the fragment is not resumed, so that onResume reloads.
     */
    private boolean mShouldReloadMediaFiles;

    /**
     * Exit callback for the activity. On return from the viewer it points the transition at the
     * grid cell of the item currently shown.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            L.d("======>onMapSharedElements");
            changeShareElements(names, sharedElements);
        }

        @Override
        public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
            super.onSharedElementEnd(names, sharedElements, sharedElementSnapshots);
            // onPageSelectEvent hides the current cell's image with alpha 0, so only the viewer's
            // copy is visible; the end of the transition shows the cell again.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
            if (holder != null) {
                holder.itemView.findViewById(R.id.ivAlbumItem).setAlpha(1.0f);
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {

        // Registers this fragment for progress and completion callbacks once the binding is ready.
        // Before that, mService is null.
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            TransCodingService.TransCodingBinder binder = (TransCodingService.TransCodingBinder) service;
            mService = binder.getService();
            mService.setTransCodingListener(LocalAlbumFragment.this);

        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * VIDEO_ONLY is left unset here, so it reads as false.
     */
    public static LocalAlbumFragment newInstance(boolean isFromSns) {
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_SNS, isFromSns);
        LocalAlbumFragment fragment = new LocalAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With videoOnly set, onSuccess keeps only videos and clicks open the GPS player.
     */
    public static LocalAlbumFragment newInstance(boolean isFromSns, boolean videoOnly) {
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_SNS, isFromSns);
        args.putBoolean("VIDEO_ONLY", videoOnly);
        LocalAlbumFragment fragment = new LocalAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LocalAlbumContract.LocalAlbumPresenter createPresenter() {
        return new LocalAlbumPresenterImpl(getActivity(), this);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_media, container, false);
        // Fills the @BindView fields, which onViewCreated uses right after.
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy.
        BusUtil.register(this);
        Bundle arguments = getArguments();
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        mIsFromSns = arguments.getBoolean(IS_FROM_SNS, false);
        mVideoOnly = arguments.getBoolean("VIDEO_ONLY", false);
        rxPermissions = new RxPermissions(getActivity());
        Intent intent = new Intent(getActivity(), TransCodingService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The connection is released in
        // onDestroy.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void changeShareElements(List<String> names, Map<String, View> sharedElements) {
        // Remapping runs only when the viewer paged to another item or reported changed data.
        // Otherwise the mapping from the opening click stands.
        if (mStartingPosition != mCurrentPosition || mForceChangeShareElements) {
            // The name must match the one onBindViewHolder gives the cell, e.g.
            // "clip.mp4.share.element".
            String shareName = String.format("%s.share.element", getItemFileinfo(mCurrentPosition).fileName);
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
            View newSharedElement = holder == null ? null : holder.itemView.findViewById(R.id.ivAlbumItem);
            // If the cell is off screen or not laid out yet, the mapping is left as given.
            if (newSharedElement != null) {
                names.clear();
                names.add(shareName);
                sharedElements.clear();
                sharedElements.put(shareName, newSharedElement);
            }
            // Cleared on each remap check, so a forced remap applies to one return only.
            mForceChangeShareElements = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        L.d("onViewCreated======>mvpPresenter.loadMediaFile");
        // The callback must be set before the viewer starts, or the return transition cannot be
        // remapped.
        getActivity().setExitSharedElementCallback(mCallback);
        // The adapter must exist before loadMediaFile runs, because a load does nothing without
        // it.
        initRecyclerView();
        loadMediaFile();
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void showDeleteSnackbar() {
        // Indefinite bar whose Delete action opens the confirm dialog. It is shown when the first
        // item is selected.
        mDeleteSnackbar = Snackbar.make(coordinatorLayout, getString(R.string.album_snack_del),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.delete), view -> {
                    deleteChooseItems();
                });
        mDeleteSnackbar.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs only once: the listener removes itself at the first draw, by which time the
                // layout params exist.
                mDeleteSnackbar.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mDeleteSnackbar.getView().getLayoutParams();
                // Removes the CoordinatorLayout behavior, which is what lets a Snackbar be swiped
                // away, so the bar stays until code dismisses it.
                params.setBehavior(null);
                return true;
            }
        });
        mDeleteSnackbar.show();
    }

    @Override
    public void onSuccess(List<FileInfo> fileInfoList) {
        // Stops the spinner before the null check, so a null result doesn't leave it spinning.
        mSwipeRefreshLayout.setRefreshing(false);
        if (fileInfoList == null) return;
        // Keeps the previous contents so they can be compared with the new list.
        oldList.clear();
        oldList.addAll(videoItems);
        videoItems.clear();
        // Refreshed on each load so the adapter offset matches the queue at this moment.
        transcodeFileList = TransCodingQueue
                .getTransCodingQueueInstance().getTransCodingQueueList();
        if (mVideoOnly) {
            for (FileInfo fileInfo : fileInfoList) {
                if (fileInfo.isVideo()) {
                    videoItems.add(fileInfo);
                }
            }
        } else {
            videoItems.addAll(fileInfoList);
        }
        // The posted index is into videoItems, without the queue offset: a match at index 3 posts
        // 3 even with one queued entry.
        if (hasNewVideoFile) {
            //跳转到此刚录制的视频文件号
            for (int i = 0; i < videoItems.size(); i++) {
                FileInfo fileInfo1 = videoItems.get(i);
                if (fileInfo1.isVideo()) {
                    if (fileInfo1.filePath.equals(pageToFileName)) {
                        BusUtil.postEvent(new MoveToNewVideoPageEvent(i));
                        break;
                    }
                }
            }
            hasNewVideoFile = false;
        }
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return videoItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                FileInfo fileInfo1 = oldList.get(oldItemPosition);
                FileInfo fileInfo2 = videoItems.get(newItemPosition);
                return fileInfo1.filePath.equals(fileInfo2.filePath);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                FileInfo fileInfo1 = oldList.get(oldItemPosition);
                FileInfo fileInfo2 = videoItems.get(newItemPosition);
                return fileInfo1.filePath.equals(fileInfo2.filePath);
            }
        });
        // Redraws the whole grid, then switches between the empty placeholder and the list.
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        setVisibilityOrGone();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadMediaFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so the deferred reload runs only once.
        if (mShouldReloadMediaFiles) {
            mShouldReloadMediaFiles = false;
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMediaFile();
                }
            }, 500);
        }
    }

    @Subscribe
    public void onLoadMediaFileEvent(LoadMediaFileEvent event) {
        // A blank name reloads without jumping to a file, though pageToFileName is still
        // overwritten.
        if (!TextUtils.isEmpty(event.fileName)) {
            hasNewVideoFile = true;
        }
        pageToFileName = event.fileName;
        loadMediaFile();
    }

    private void loadMediaFile() {
        // Permission is requested on every load. The subscriber receives true only when both
        // permissions are granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // The adapter is created in onViewCreated; a load that arrives before that
                        // is dropped.
                        if (mPhotoRecyclerAdapter == null) return;
                        mvpPresenter.loadMediaFile(this);
                    } else {
                        // On denial, any pull-to-refresh is ended and a message shown instead of
                        // loading.
                        mSwipeRefreshLayout.setRefreshing(false);
                        getHelper().showMessage(R.string.permission_deny);
                    }
                });

    }

    @Subscribe
    public void onLocalAlbumExitEditEvent(LocalAlbumEditEvent event) {
        // Pull-to-refresh stays off while editing, so the list is not reloaded under a selection.
        if (event.editType == LocalAlbumEditEvent.EXIT_EDIT_EVENT) {
            mSwipeRefreshLayout.setEnabled(true);
            isDeleteMode = false;
            exitDeleteMode();
            if (mDeleteSnackbar.isShown()) {
                mDeleteSnackbar.dismiss();
            }
        } else if (event.editType == LocalAlbumEditEvent.ENTER_EDIT_EVENT) {
            mSwipeRefreshLayout.setEnabled(false);
            isDeleteMode = true;
        }
    }

    @Subscribe
    public void onPageSelectEvent(LocalAlbumPageSelectEvent event) {
        // The viewer reports changes, so rows are redrawn and the next return is remapped.
        if (event.isDataChanged) {
            mForceChangeShareElements = true;
            mPhotoRecyclerAdapter.notifyDataSetChanged();
        }
        // Converts the viewer's file to an adapter position: with 2 queued entries and the file at
        // videoItems index 5, the row is 7.
        int updateIndex = videoItems.indexOf(event.fileInfo) + transcodeFileList.size();
        if (mCurrentPosition != updateIndex) {
            // Restores the old cell before hiding the new one, so at most one cell is hidden.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
            if (holder != null) {
                View convertView = holder.itemView.findViewById(R.id.ivAlbumItem);
                convertView.setAlpha(1.0f);
            }
        }
        mCurrentPosition = updateIndex;
        // Scrolls so the cell exists for the return transition. If it is not laid out yet, holder
        // is null and nothing is hidden.
        mRecyclerView.scrollToPosition(mCurrentPosition);

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
        if (holder != null) {
            View convertView = holder.itemView.findViewById(R.id.ivAlbumItem);
            convertView.setAlpha(0.0f);
        }

    }


    private void initRecyclerView() {
        if (getActivity() == null) return;
        mPhotoRecyclerAdapter = new PhotoRecyclerAdapter();
        // Four columns, matching the quarter-width cells sized in ItemViewHolder.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setAdapter(mPhotoRecyclerAdapter);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mPhotoRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        // Stops a pending load before the fragment leaves its activity.
        mvpPresenter.cancelLoadMediaFile();
        super.onDetach();
    }

    private void setVisibilityOrGone() {
        // The placeholder shows only when both the file list and the queue are empty.
        if ((videoItems == null || videoItems.size() == 0)
                && (transcodeFileList.size() == 0)) {
            rlNoPhoto.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            rlNoPhoto.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void deleteChooseItems() {
        // With nothing selected, only a message appears and no dialog opens.
        if (chooseItems.size() == 0) {
            getHelper().showMessage(R.string.album_choose_no_num);
            return;
        }
        // The dialog text carries the selected count. It cannot be closed by back or an outside
        // touch, only by its buttons.
        final MaterialDialog dialog = getHelper().showDialog(getString(R.string.delete_some_local, chooseItems.size()), getString(R.string.cancel), getString(R.string.ok), new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
                dialog.dismiss();
                // The Snackbar closes when its action is pressed, so cancelling shows it again
                // while the selection stays.
                showDeleteSnackbar();
            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                // Progress starts at 0 of n, and each result advances it in onDeleteSuccess.
                if (chooseItems.size() > 0) {
                    mdProgressDialog = new MDProgressDialog(getActivity());
                    mdProgressDialog.setContent(getString(R.string.have_deleted, 0, chooseItems.size()));
                    mdProgressDialog.show();
                    deleteMediaInfo();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void deleteMediaInfo() {
        // Each selected file is deleted on the IO scheduler, and one boolean per file comes back
        // on the main thread in chooseItems order. An exception ends the run in onDeleteFailure.
        addSubscription(Observable.from(chooseItems)
                .map(fileInfo -> deletedMediaFile(fileInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onDeleteSuccess(aBoolean),
                        throwable -> {
                            onDeleteFailure(throwable.getMessage());
                        }));
    }

    /**
     * Runs on the IO scheduler. The presenter must remove the media record first, and only then is
     * the file deleted. If the file no longer exists, the record removal alone decides the result.
     */
    private boolean deletedMediaFile(FileInfo fileInfo) {
        boolean result;
        if (fileInfo.isVideo()) {
            result = mvpPresenter.deleteVideoMediaInfo(fileInfo.filePath);
        } else {
            result = mvpPresenter.deletePicMediaInfo(fileInfo.filePath);
        }
        File file = new File(fileInfo.filePath);
        if (result && file.exists()) {
            result = file.delete();
        }
        if (result) {
            deletedItems.add(fileInfo);
        }
        return result;
    }


    public void onDeleteSuccess(boolean result) {
        // start says which file this result belongs to: the third result is for
        // chooseItems.get(2).
        FileInfo fileInfo = chooseItems.get(start);
        // The adapter position is this index plus the queue size, e.g. index 4 with one queued
        // entry is row 5.
        int del = videoItems.indexOf(fileInfo);
        if (result) {
            videoItems.remove(del);
            mPhotoRecyclerAdapter.notifyItemRemoved(del + transcodeFileList.size());
        } else {
            // A failed file is unchecked and its row redrawn, so it leaves the visible selection.
            fileInfo.checked = false;
            mPhotoRecyclerAdapter.notifyItemChanged(del + transcodeFileList.size());
        }
        ++start;
        // Example: with 3 selected, the first result sets start to 1 and the dialog reads 1 of 3.
        // The third sets it to 3, which ends the run.
        if (start < chooseItems.size()) {
            mdProgressDialog.setContent(getString(R.string.have_deleted, start, chooseItems.size()));
        } else {
            start = 0;
            videoItems.removeAll(deletedItems);
            chooseItems.clear();
            deletedItems.clear();
            start = 0;
            mdProgressDialog.setImage(R.mipmap.ic_save_finished_p);
            mdProgressDialog.changeToSuccessState(R.string.delete_finish);
            mdProgressDialog.dismiss();
            setRefreshData();
            // This fragment's own handler receives the exit event, leaves edit mode, re-enables
            // refresh and closes the Snackbar.
            BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
        }
    }

    public void onDeleteFailure(String msg) {
        if (mdProgressDialog != null) {
            mdProgressDialog.dismiss();
        }
        // Resets the counter so the next run starts at the first selected file; chooseItems is
        // kept.
        start = 0;
        getHelper().showMessage(R.string.request_failed);
    }

    public void setRefreshData() {
        // Does nothing before the adapter exists.
        if (mPhotoRecyclerAdapter == null) return;
        setVisibilityOrGone();
    }

    private void exitDeleteMode() {
        // Only videoItems flags are cleared, and the grid is redrawn only when something was
        // chosen.
        if (chooseItems.size() > 0) {
            for (int i = 0; i < videoItems.size(); i++) {
                if (videoItems.get(i).checked) {
                    videoItems.get(i).checked = false;
                }
            }
            mPhotoRecyclerAdapter.notifyDataSetChanged();
        }
        chooseItems.clear();
    }

    @Subscribe
    public void onAllSelectedEvent(AllSelectedEvent event) {//先不管是否全选,先发送信息对象s
        // Selects every eligible file, then reports the total and selected counts.
        int selectedCount = allSelected();
        BusUtil.postEvent(new LocalAlbumSelectCountEvent(videoItems.size(), selectedCount));
    }

    @Override
    public void notifyTransCodingProgress(final float progress) {
        // View work is posted to the UI thread, whatever thread the service calls from.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The transcoding entry sits at adapter position 0. If that row is not on screen,
                // only currentProgress is kept, e.g. 42.6 is stored as 43.
                final ItemViewHolder holder = (ItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition
                        (0);
                currentProgress = Math.round(progress);
                if (holder != null) {
                    holder.transCodingProgress.setProgress(Math.round(progress));
                }
            }
        });

    }

    @Override
    public void notifyTransCodingSuccess(String path) {
        // A resumed fragment reloads after 500 ms; otherwise the reload waits for onResume.
        if (isResumed()) {
            UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMediaFile();
                }
            }, 500);
        } else {
            mShouldReloadMediaFiles = true;
        }
    }

    private void galleryAddMedia(String filePath) {
        // Asks the media scanner, by broadcast, to index the file at its file URI.
        File f = new File(filePath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * New transcodes go to the front of videoItems, just after the transcode queue entries.
     */
    @Subscribe
    public void onNewTransCodingEvent(NewTransCodingEvent event) {
        videoItems.add(0, event.fileInfo);
        // With one queued entry, the new file is announced at adapter position 1.
        mPhotoRecyclerAdapter.notifyItemInserted(transcodeFileList.size());


    }

    /**
     * H265 files are skipped, since clicks cannot select them either. Already-checked files are
     * not added again, so repeated calls add no duplicates. Returns the total chosen, earlier
     * picks included.
     */
    public int allSelected() {
        for (int i = 0; i < videoItems.size(); i++) {
            FileInfo fileInfo = videoItems.get(i);
            if (fileInfo.isH265) {
                continue;
            }
            if (!fileInfo.checked) {
                fileInfo.checked = true;
                chooseItems.add(fileInfo);
            }
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        return chooseItems.size();
    }

    private void loadImage(FileInfo info, final ItemViewHolder viewHolder) {
        String filePath = info.filePath;
        // H265 rows load their separate thumbnail file instead of decoding the video.
        if (info.isH265) {
            Glide.with(getActivity())
                    .load("file://" + info.h265ThumbPath)
                    .placeholder(R.drawable.video_place_holder)
                    .error(R.mipmap.pic_default_p)
                    .dontAnimate()
                    .into(viewHolder.ivAlbumItem);

        } else {
            // The type strings "image" and "video" pick the loader; any other type loads nothing
            // into the cell.
            if ("image".equals(info.getType())) {
                Glide.with(getActivity())
                        .load("file://" + filePath)
                        .asBitmap()
                        .placeholder(R.drawable.imag_place_holder)
                        .error(R.mipmap.pic_default_p)
                        .dontAnimate()
                        .into(viewHolder.ivAlbumItem);
            } else if ("video".equals(info.getType())) {
                // A frame is decoded through the FFmpeg-backed loader and decoder. The cache
                // stores it with BitmapEncoder and reads it back as a stream, and the path
                // signature gives each file its own cache entry.
                Glide.with(getActivity())
                        .using(new GlideFFmpegDecoderModule(), String.class)
                        .load("file://" + filePath)
                        .as(Bitmap.class)
                        .decoder(new GlideFFmpegDecoder(getContext()))
                        .cacheDecoder(new FileToStreamDecoder<Bitmap>(
                                new StreamBitmapDecoder(getContext())))
                        .encoder(new BitmapEncoder())
                        .placeholder(R.drawable.video_place_holder)
                        .error(R.mipmap.pic_default_p)
                        .dontAnimate()
                        .signature(new StringSignature("file://" + filePath))
                        .into(viewHolder.ivAlbumItem);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the data task if one is still live.
        if (getDataTask != null && !getDataTask.isCancelled()) {
            getDataTask.cancel(true);
            getDataTask = null;
        }
        if (mService != null) {
            // Clears the listener before unbinding so the service stops calling into this
            // fragment.
            mService.setTransCodingListener(null);
        }
        getActivity().unbindService(mConnection);
        BusUtil.unregister(this);
    }

    /**
     * Maps the caller's type code to LocalMediaInfo's: 1 becomes 0 and 2 becomes 1, while any
     * other code leaves type at its default. Pictures from the SNS flow pass 2.
     */
    private LocalMediaInfo getMediaInfo(String path, int type) {
        LocalMediaInfo mediaInfo = new LocalMediaInfo();
        mediaInfo.filePath = path;
        if (type == 1) {
            mediaInfo.type = 0;
        } else if (type == 2) {
            mediaInfo.type = 1;
        }
        return mediaInfo;
    }

    /**
     * Grid cell with thumbnail, duration label, selection mark and transcoding progress. Its click
     * and long-click handlers drive selection and opening.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivAlbumItem)
        RoundedImageView ivAlbumItem;
        @BindView(R.id.ivVideoFlag)
        TextView ivVideoFlag;
        @BindView(R.id.ivSelectFlag)
        FrameLayout ivSelectFlag;
        @BindView(R.id.rlAlbumLayout)
        FrameLayout rlAlbumLayout;
        @BindView(R.id.transCodingProgress)
        TransCodingProgress transCodingProgress;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Width is a quarter of the screen, height a quarter of the screen minus 16 dp. For
            // example, 1080 px with 16 dp as 48 px gives 270 × 258.
            ViewGroup.LayoutParams params = rlAlbumLayout.getLayoutParams();
            params.width = ScreenUtil.screenWidth / 4;
            params.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(16)) / 4;
            rlAlbumLayout.setLayoutParams(params);

            ivAlbumItem.setOnClickListener(view -> {
                // The position is read at click time. A negative position, or one past both lists,
                // gives null and the click is ignored.
                FileInfo fileItem = getItemFileinfo(getAdapterPosition());
                if (fileItem == null || fileItem.isH265) {
                    return;
                }
                // In delete mode a click toggles selection. The first pick shows the Snackbar,
                // dropping the last one hides it, and the count is posted each time.
                if (isDeleteMode) {
                    fileItem.checked = !fileItem.checked;
                    if (fileItem.checked) {
                        chooseItems.add(fileItem);
                        if (chooseItems.size() == 1) {
                            showDeleteSnackbar();
                        }
                        BusUtil.postEvent(new LocalAlbumSelectCountEvent(videoItems.size(), chooseItems.size()));
                    } else {
                        chooseItems.remove(fileItem);
                        if (chooseItems.size() == 0) {
                            mDeleteSnackbar.dismiss();
                        }
                        BusUtil.postEvent(new LocalAlbumSelectCountEvent(videoItems.size(), chooseItems.size()));
                    }
                    mPhotoRecyclerAdapter.notifyItemChanged(getAdapterPosition());
                } else {
                    // The thumbnail bitmap is cached so the next screen can show it during the
                    // transition.
                    RoundedDrawable bitmapDrawable = (RoundedDrawable) ivAlbumItem.getDrawable();
                    Bitmap bitmap = bitmapDrawable.getSourceBitmap();
                    BitmapCache.setCacheLocalTransitionBitmap(bitmap);
                    // Both positions start equal; paging in the viewer moves mCurrentPosition
                    // through onPageSelectEvent.
                    mStartingPosition = getAdapterPosition();
                    mCurrentPosition = mStartingPosition;
                    Intent intent;
                    // SNS pictures go to the share page and return with no transition, and SNS
                    // videos go to the publish player. Otherwise, video-only mode opens the GPS
                    // player and the normal mode opens the album viewer.
                    if (mIsFromSns) {
                        if (!fileItem.isVideo()) {
                            intent = new Intent("action.PAGE_SHARE");
                            intent.putExtra("local_media_info", getMediaInfo(fileItem.filePath, 2));
                            SnsRouter.with(getContext()).startActivity(intent);
                            return;
                        }else {
                            intent = new Intent(getActivity(), YiPlayerForPublishActivity.class);
                        }
                    } else {
                        if (mVideoOnly) {
                            intent = new Intent(getActivity(), GPSPlayerActivity.class);
                        } else {
                            intent = new Intent(getActivity(), LocalAlbumViewActivity.class);
                        }
                    }
                    intent.putExtra("fileInfo", fileItem);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(getActivity(), new Pair<View, String>(view, ViewCompat.getTransitionName(view)));
                    ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                }

            });
            // A long press outside delete mode toggles the item and posts the enter-edit event,
            // whose handler turns on delete mode. Returning true consumes the press so no click
            // follows.
            ivAlbumItem.setOnLongClickListener(view -> {
                FileInfo fileItem = getItemFileinfo(getAdapterPosition());
                if (fileItem == null || fileItem.isH265) {
                    return true;
                }
                if (!isDeleteMode) {
                    fileItem.checked = !fileItem.checked;
                    if (fileItem.checked) {
                        chooseItems.add(fileItem);
                        if (chooseItems.size() == 1) {
                            showDeleteSnackbar();
                        }
                        BusUtil.postEvent(new LocalAlbumSelectCountEvent(videoItems.size(), chooseItems.size()));
                    }
                    mPhotoRecyclerAdapter.notifyDataSetChanged();
                    BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.ENTER_EDIT_EVENT));
                }
                return true;
            });
        }

    }

    /**
     * Positions below the queue size map to queue entries, and the rest map into videoItems
     * shifted down: with 2 queued, position 5 gives videoItems[3]. Negative positions give null,
     * and too-large ones give null through the caught exception.
     */
    private FileInfo getItemFileinfo(int position) {
        FileInfo fileInfo = null;
        if (position < 0) {
            return fileInfo;
        }
        if (position < transcodeFileList.size()) {
            fileInfo = transcodeFileList.get(position);
        } else {
            try {
                fileInfo = videoItems.get(position - transcodeFileList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileInfo;
    }

    class PhotoRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row gets a new holder that sizes itself and attaches its listeners.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_local_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            FileInfo info = getItemFileinfo(position);
            if (info.checked) {
                holder.ivSelectFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelectFlag.setVisibility(View.GONE);
            }
            // H265 rows show progress instead of a duration. Only row 0 gets the stored
            // percentage, matching where notifyTransCodingProgress writes.
            if (info.isH265) {
                holder.transCodingProgress.setVisibility(View.VISIBLE);
                holder.ivVideoFlag.setVisibility(View.GONE);
                if (position == 0) {
                    holder.transCodingProgress.setProgress(currentProgress);
                }
            } else {
                if (info.isVideo()) {
                    holder.ivVideoFlag.setVisibility(View.VISIBLE);
                    // The label shows the duration, formatted from milliseconds.
                    holder.ivVideoFlag.setText(DateUtil.formatMillisToHMS(info.duration));
                } else {
                    holder.ivVideoFlag.setVisibility(View.GONE);
                }
                holder.transCodingProgress.setVisibility(View.GONE);
            }
            // Same name format as changeShareElements, so the return transition can find this
            // cell.
            String shareName = String.format("%s.share.element", info.fileName);
            ViewCompat.setTransitionName(holder.ivAlbumItem, shareName);
            loadImage(info, holder);
        }


        @Override
        public int getItemCount() {
            // Queue entries plus files, matching the offset used in getItemFileinfo.
            return videoItems.size() + transcodeFileList.size();
        }

    }
}
