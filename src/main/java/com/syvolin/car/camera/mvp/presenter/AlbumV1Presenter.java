/*
 * Loads the camera's media list, arranges it into header-grouped album items for the view, and
 * deletes selected files. For a dash camera the list is sorted newest first, trailing emergency or
 * photo items are flagged, items are grouped into headers by time gaps and day changes, and for
 * some camera types each group is split into front items followed by back items. The Mirror path
 * skips the flagging and the front/back split. Every load rebuilds the shared mAllItems list.
 * Deletes go either through one request per file or through a single Mirror request carrying all
 * paths.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.AlbumV1Constract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumV1Presenter implements AlbumV1Constract.Presenter {
    private final AlbumV1Constract.View view;
    /**
     * The same list instance is cleared by addHeader and refilled on each load, and that instance
     * is what the view receives.
     */
    private ArrayList<AlbumItem> mAllItems = new ArrayList<>();

    public AlbumV1Presenter(AlbumV1Constract.View view) {
        // checkNotNull throws immediately if no view is supplied.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void doDelete(List<Integer> toDeleteItemPosList, List<AlbumItem> mGlobleAlbumItems) {
        // Issues one delete request per selected position, and flatMap merges them. Each position
        // indexes into mGlobleAlbumItems. Success is reported only after every request completes,
        // while the first error ends the stream and reports failure instead.
        Subscription subscription =  Observable.from(toDeleteItemPosList)
                .flatMap(new Func1<Integer, Observable<CmdResult>>() {
                    @Override
                    public Observable<CmdResult> call(Integer pos) {
                        L.d("CameraQZJsonSourceData doDelete call : " + pos);
                        return CameraSourceDataUtil.getSourceData().deleteMediaInfo(mGlobleAlbumItems.get(pos).getInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs when subscribe is called, before any request is made.
                        view.showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        // Skips view calls once the view is no longer active, so a late result
                        // cannot touch a closed screen.
                        if (!view.isActive()) {
                            return;
                        }
                        L.d("CameraQZJsonSourceData doDelete onCompleted : ");
                        view.deleteFileSucess();
                        view.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!view.isActive()) {
                            return;
                        }
                        L.d("CameraQZJsonSourceData doDelete onError : throwable.getMessage()=" + throwable.getMessage());
                        view.deleteFileFail(throwable.getMessage());
                        view.dismissLoading();
                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {

                    }
                });
        // Registered under this presenter so the helper can cancel it together with the
        // presenter's other work.
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void doDeleteMirror(List<Integer> toDeleteItemPosList, List<AlbumItem> mGlobleAlbumItems ) {
        // Each path is followed by "|", so the joined string ends with "|", for example
        // "a.mp4|b.mp4|".
        StringBuilder sb = new StringBuilder();
        List<MediaInfo> infos = new ArrayList<>();
        for (Integer pos : toDeleteItemPosList ) {
            MediaInfo info = mGlobleAlbumItems.get(pos).getInfo();
            sb.append(info.originPath);
            sb.append("|");
            infos.add(info);
        }

        view.showLoading();

        MirrorAlbumSourceData.getInstance().deleteMediaInfo(sb.toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        L.e("onFailure " + throwable.getMessage());
                        view.dismissLoading();
                        view.deleteFileFail(throwable.getMessage());
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx reply or a missing body counts as failure with an empty
                        // message.
                        if (!response.isSuccessful() || response.body() == null) {
                            view.dismissLoading();
                            view.deleteFileFail("");
                            return;
                        }
                        try {
                            String json = response.body().string();
                            L.d("delete file "  + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If the body is not JSON, the raw text is used. Success needs the
                            // text "Success", for example {"result":"Success"}. A JSON body
                            // without result gives "" and therefore fails.
                            String result = jsonObject == null ? json : jsonObject.optString("result");
                            view.dismissLoading();
                            if (result.contains("Success")) {
                                view.deleteFileSucess();
                            } else {
                                view.deleteFileFail("");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            view.dismissLoading();
                            view.deleteFileFail(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void loadFileInfos() {
        loadDashCameraData();
    }

    @Override
    public void loadMirrorFileInfos(String zone){
        ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
        if (zone.equals("image")){
            mediaInfos = MirrorAlbumSourceData.getInstance().getPhotoMediaInfos();
        } else if (zone.equals("lock")) {
            mediaInfos = MirrorAlbumSourceData.getInstance().getLockMediaInfos();
        } else {
            mediaInfos = MirrorAlbumSourceData.getInstance().getLoopMediaInfos();
        }

        sortVideos(mediaInfos);
        addHeader(mediaInfos);
        view.loadAlbumFileSucess(mAllItems);
    }

    private void loadDashCameraData() {
        Subscription subscription = CameraSourceDataUtil.getSourceData().loadAlbumFiles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaInfos -> {
                    if (!view.isActive()) {
                        return;
                    }
                    L.d("CameraC15JsonSourceData mediaInfos.size=" + mediaInfos.size());
                    sortVideos(mediaInfos);
                    classifyVideo(mediaInfos);
                    addHeader(mediaInfos);
                    // The front/back split is applied only when the camera state is C1C or QZ.
                    if (CameraStateUtil.getInstance().isC1C() || CameraStateUtil.getInstance().isQz()) {
                        notifyFrontBack();
                    }
                    view.loadAlbumFileSucess(mAllItems);
                }, throwable -> {
                    if (!view.isActive()) {
                        return;
                    }
                    view.loadAlbumFileFail(throwable.getMessage());
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * Expects the list newest first. Items flagged isBottomEmr all share one header titled -1. The
     * first other item opens a header titled with its startTime and sets headId from its headerId.
     * A later item opens a new header when it starts more than 10 minutes before the previous item
     * on the same day, or when it starts before headId. Example: same-day items at 10:30, 10:25
     * and 10:05 give one header for the first two, and 10:05 opens a second one because of its
     * 20-minute gap.
     */
    private void addHeader( ArrayList<MediaInfo> mediaInfos) {
        // bottom emergency items all share this one header
        AlbumHeaderItem emrHeaderItem = newHeader(-1L);
        mAllItems.clear();
        AlbumHeaderItem headerItem = null;
        long headId = -1L;
        long lastStartTime = -1L;
        // Pre-incremented before each use, so the first offset added to a headerId is 1001 and
        // each later offset is one larger.
        int headNum = 1000;
        for (int i  = 0; i < mediaInfos.size(); i ++) {
            if (mediaInfos.get(i).isBottomEmr) {
                AlbumItem albumItem = new AlbumItem(emrHeaderItem);
                albumItem.setInfo(mediaInfos.get(i));
                mAllItems.add(albumItem);
            } else {
                MediaInfo info = mediaInfos.get(i);
                if (headId == -1L) {
                    headId = info.headerId;
                    headerItem = newHeader(info.startTime);
                } else if (lastStartTime != -1L) {
                    if (info.startTime >= headId) {
                        // 10 * 60 * 1000 = 600000 ms. Because the list is newest first,
                        // lastStartTime is never below info.startTime, so this difference is the
                        // gap back in time.
                        if (lastStartTime - info.startTime > 10 * 60 * 1000) {
                            info.headerId = info.headerId + (++headNum);
                            headerItem = newHeader(info.startTime);
                        }
                    } else {
                        // Sets headId to local midnight of this item's day, so later items from
                        // that day compare against its start.
                        GregorianCalendar cal = new GregorianCalendar();
                        cal.setTimeInMillis(info.startTime);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        headId = cal.getTimeInMillis();
                        info.headerId = info.headerId + (++headNum);
                        headerItem = newHeader(info.startTime);
                    }
                }

                // Runs for every item added, so the header ends at the end time of its last-added,
                // oldest item, while its title is the newest item's start.
                headerItem.setEndTime(info.endTime);

                AlbumItem albumItem = new AlbumItem(headerItem);
                albumItem.setInfo(info);
                mAllItems.add(albumItem);

                lastStartTime = info.startTime;
            }

        }
    }

    /**
     * Walks the items in runs that share a header title time. Front items stay under their
     * original header. Back items move under a new back header, which is titled with the first
     * back item's start and extended to each back item's end. Each run is emitted as its fronts
     * followed by its backs. Example: the run F1,B1,F2,B2 becomes F1,F2,B1,B2, with B1 and B2
     * under the back header.
     */
    private void notifyFrontBack() {
        List<AlbumItem> sortedItems = new ArrayList<AlbumItem>();
        List<AlbumItem> sortedFrontItems = new ArrayList<AlbumItem>();
        List<AlbumItem> sortedBackItems = new ArrayList<AlbumItem>();

        sortedItems.addAll(mAllItems);
        mAllItems.clear();

        long headerId = -1L;
        AlbumHeaderItem headerItem = null;
        for (int i = 0; i < sortedItems.size(); i ++) {
            MediaInfo mediaInfo = sortedItems.get(i).getInfo();
            if (sortedItems.get(i).getHeader().getTitleTime() == headerId) {
                if(mediaInfo.isBack()) {
                    // headerItem is null when the run began with a front item, so the first back
                    // item in the run creates the back header.
                    if (null == headerItem) {
                        headerItem = newHeader(mediaInfo.startTime, true);
                    }

                   headerItem.setEndTime(mediaInfo.endTime);
                    sortedItems.get(i).setHeader(headerItem);
                    sortedBackItems.add(sortedItems.get(i));
                } else {
                    sortedFrontItems.add(sortedItems.get(i));
                }
            } else {
                headerId = sortedItems.get(i).getHeader().getTitleTime();

                // Flushes the finished run before starting a new one. On the first item both lists
                // are empty.
                mAllItems.addAll(sortedFrontItems);
                mAllItems.addAll(sortedBackItems);
                sortedFrontItems.clear();
                sortedBackItems.clear();

                if(mediaInfo.isBack()) {
                    headerItem = newHeader(mediaInfo.startTime, true);
                    headerItem.setEndTime(mediaInfo.endTime);
                    sortedItems.get(i).setHeader(headerItem);
                    sortedBackItems.add(sortedItems.get(i));
                } else {
                    headerItem = null;
                    sortedFrontItems.add(sortedItems.get(i));
                }
            }

        }

        // Flushes the final run, which has no following title change to trigger it.
        mAllItems.addAll(sortedFrontItems);
        mAllItems.addAll(sortedBackItems);
    }


    /**
     * Sorts in place by startTime, newest first, with null entries moved to the end.
     * Collections.sort is stable, so items with equal times keep their relative order.
     */
    private void sortVideos(final ArrayList<MediaInfo> mediaInfos) {
        Collections.sort(mediaInfos, new Comparator<MediaInfo>() {

            @Override
            public int compare(MediaInfo o1, MediaInfo o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }

                if (o1 == null) {
                    return 1;
                }

                if (o2 == null) {
                    return -1;
                }

                return o1.startTime > o2.startTime ? -1 : o1.startTime == o2.startTime ? 0 : 1;
            }
        });
    }

    /**
     * Scans from the oldest end backward past emergency or photo items to find the last ordinary
     * video. Everything after that video is flagged isBottomEmr. Example: [V, V, E, P] gives
     * guardIndex 1, so the items at indices 2 and 3 are flagged.
     */
    private void classifyVideo(final ArrayList<MediaInfo> mediaInfos) {
        if (mediaInfos == null || mediaInfos.size() <= 0) {
            return;
        }

        // index of the last item that is neither emergency nor photo
        int guardIndex = 0;
        for (int i = mediaInfos.size() - 1; i >= 0; i--) {
            if (mediaInfos.get(i).isEmr()) {
                L.d("CameraQZJsonSourceData classifyVideo isEmr=" + mediaInfos.get(i).filePath);
            }
            if (mediaInfos.get(i).isPhoto()) {
                L.d("CameraQZJsonSourceData classifyVideo isPhoto=" + mediaInfos.get(i).filePath);
            }
            if (!mediaInfos.get(i).isEmr() && !mediaInfos.get(i).isPhoto()) {
                guardIndex = i;
                break;
            }
        }

        L.d("CameraQZJsonSourceData classifyVideo guardIndex=" + guardIndex);

        for (int i = guardIndex + 1; i < mediaInfos.size(); i++) {
            mediaInfos.get(i).isBottomEmr = true;
        }
    }

    public AlbumHeaderItem newHeader(long createTime) {
        return newHeader(createTime, false);
    }

    /**
     * Every header is created selectable, and back marks the headers made for back-camera items.
     */
    public AlbumHeaderItem newHeader(long createTime, boolean back) {
        AlbumHeaderItem headerItem = new AlbumHeaderItem();
        headerItem.setTitleTime(createTime);
        headerItem.setIsBack(back);
        headerItem.setSelectable(true);
        return headerItem;
    }
}
