/*
 * Fetches and caches the camera mirror's media album over HTTP. One shared instance owns an OkHttp
 * client and a Retrofit service aimed at the mirror host. fetchAllFiles runs asynchronously: it
 * sorts the returned file list into locked videos, loop videos and photos, then posts a
 * RefreshDataEvent. Callers wait for that event and then read the three lists through the getters.
 * clearMediaInfos drops the cached lists, and the getters hand back empty ones until the next
 * successful fetch.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.http.MirrorAlbumAPIService;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.AlbumListModel;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.MirrorFileInfo;
import com.syvolin.car.camera.model.VersionModel;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.http.RetrofitLogger;
import com.syvolin.carcamerabase.http.cookie.CookieManger;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Data layer
 */
public class MirrorAlbumSourceData {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static MirrorAlbumSourceData instance;

    /**
     * Base URL for every service call: the mirror host on port 5000 over plain HTTP.
     */
    public static final String HTTPS_URL = "http://" + Constants.MIRROR_HOST + ":5000/";

    private OkHttpClient client;
    private Retrofit retrofit;
    private MirrorAlbumAPIService mService;
    private ArrayList<MediaInfo> mLockMediaInfos;
    private ArrayList<MediaInfo> mLoopMediaInfos;
    private ArrayList<MediaInfo> mPhotoMediaInfos;
    private String apiVersion;

    private MirrorAlbumSourceData() {
        // The cookie jar keeps cookies the mirror sets across later requests, and connect and read
        // each time out after 30 seconds.
        client = new OkHttpClient.Builder()
                .addInterceptor(new RetrofitLogger("emote log ", true))
                .cookieJar(new CookieManger(UIUtils.getContext()))
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .build();
        // Has to run after the client is built, because the Retrofit builder reads the client
        // field.
        initRetrofit();
    }

    /**
     * Creation happens under the class lock, so concurrent first calls still end up with one
     * instance.
     */
    public static MirrorAlbumSourceData getInstance() {
        synchronized (MirrorAlbumSourceData.class) {
            if (instance == null) {
                synchronized (MirrorAlbumSourceData.class) {
                    if (instance == null) {
                        instance = new MirrorAlbumSourceData();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Gson decodes the JSON bodies, and the RxJava adapter lets the service interface declare
     * Observable returns as well as Call.
     */
    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(HTTPS_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mService = retrofit.create(MirrorAlbumAPIService.class);
    }

    public OkHttpClient getHttpClient() {
        return client;
    }

    /**
     * Returns an unexecuted Call; the caller decides whether to execute or enqueue it.
     */
    public Call<AlbumListModel> fetchVideoList() {
        return mService.fetchVideoList();
    }

    /**
     * Returns at once; the outcome arrives only as a RefreshDataEvent on the bus.
     */
    public void fetchAllFiles() {
        // Sends whatever apiVersion holds, which is null until setApiVersion is called.
        mService.fetchAllFiles(apiVersion).enqueue(new Callback<AlbumListModel>() {
            @Override
            public void onResponse(Call<AlbumListModel> call, Response<AlbumListModel> response) {
                L.d("fetchVideoList " + (response.body() == null ? "null" : response.body().filelist.size()));
                // Retrofit leaves the body null for non-success status codes, so that case is
                // reported as a failed refresh.
                if (response.body() == null) {
                    BusUtil.postEvent(new RefreshDataEvent(false));
                    return;
                }
                ArrayList<MirrorFileInfo> filelist = response.body().filelist;
                // Each success makes new lists, so any list handed out earlier by a getter keeps
                // its old contents.
                mLockMediaInfos = new ArrayList<>();
                mLoopMediaInfos = new ArrayList<>();
                mPhotoMediaInfos = new ArrayList<>();
                // Walking backwards means a removal never shifts an entry that is still to be
                // visited. It also reverses the order: server order [a, b, c] fills the lists as
                // c, b, a.
                for (int i = filelist.size() - 1; i >= 0; i--) {
                    MirrorFileInfo info = filelist.get(i);
                    // Runs before the checks below, which read the entry's fields.
                    info.fixData();
                    // On a C18 device, back-camera entries are removed from filelist and land in
                    // none of the three lists.
                    if (CameraDeviceManager.getInstance().getCurrentDevice().isC18() && info.isFromBack()) {
                        filelist.remove(info);
                        continue;
                    }
                    // Videos split on the protect flag into locked and loop lists; every non-video
                    // entry counts as a photo.
                    if (info.isVideo()) {
                        if (info.isProtect()) {
                            mLockMediaInfos.add(info.toMeidaInfo());
                        } else {
                            mLoopMediaInfos.add(info.toMeidaInfo());
                        }
                    } else {
                        mPhotoMediaInfos.add(info.toMeidaInfo());
                    }
                }
                // Posted only after all three lists are filled, so subscribers read complete data.
                BusUtil.postEvent(new RefreshDataEvent(true));

            }

            @Override
            public void onFailure(Call<AlbumListModel> call, Throwable t) {
                t.printStackTrace();
                BusUtil.postEvent(new RefreshDataEvent(false));

            }
        });
    }

    /**
     * Never returns null: before the first fetch or after clearMediaInfos, it stores and returns a
     * new empty list.
     */
    public ArrayList<MediaInfo> getLockMediaInfos() {
        if (mLockMediaInfos == null) {
            mLockMediaInfos = new ArrayList<>();
        }
        return mLockMediaInfos;
    }

    public ArrayList<MediaInfo> getLoopMediaInfos() {
        if (mLoopMediaInfos == null) {
            mLoopMediaInfos = new ArrayList<>();
        }
        return mLoopMediaInfos;
    }

    public ArrayList<MediaInfo> getPhotoMediaInfos() {
        if (mPhotoMediaInfos == null) {
            mPhotoMediaInfos = new ArrayList<>();
        }
        return mPhotoMediaInfos;
    }


    /**
     * clear() also empties any list a caller still holds, not only the cached reference.
     */
    public void clearMediaInfos() {
        if (mPhotoMediaInfos != null) {
            mPhotoMediaInfos.clear();
            mPhotoMediaInfos = null;
        }
        if (mLockMediaInfos != null) {
            mLockMediaInfos.clear();
            mLockMediaInfos = null;

        }
        if (mLoopMediaInfos != null) {
            mLoopMediaInfos.clear();
            mLoopMediaInfos = null;
        }
    }

    public Call<ResponseBody> isConnect() {
        return mService.isConnect();
    }

    public Call<VersionModel> checkVersion() {
        return mService.checkVersion();
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * The file name goes to the service unchanged.
     */
    public Call<ResponseBody> deleteMediaInfo(String fileName) {
        return mService.deleteMediaInfo(fileName);
    }

    /**
     * On success it receives the loaded media list, and on failure an error message.
     */
    public interface MirrorAlbumLoadCallback {

        void onLoadSuccess(ArrayList<MediaInfo> mediaInfos);

        void onLoadFailure(String errorMsg);
    }
}
