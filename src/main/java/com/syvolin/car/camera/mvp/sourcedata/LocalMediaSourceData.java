/*
 * Loads media files under Constants.MEDIA_PATH on a background thread through an AsyncTask and
 * hands the list to a listener on the main thread. Deletions go straight to MediaInfoUtil. The
 * first completed load in the process, tracked by UmengStatistic.isLocalCountedFlag, also reports
 * the video and photo counts as an analytics event.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;
import android.os.AsyncTask;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.listener.LoadSuccessListener;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaSourceData implements ILocalMediaSourceData {

    private AsyncTask<Integer, Integer, List<FileInfo>> asyncTask;

    @Override
    public void loadMediaFile(Context context, LoadSuccessListener loadSuccessListener) {
        // Only the latest task is kept, so cancelLoadMediaFile affects only the most recent load.
        asyncTask = new AsyncTask<Integer, Integer, List<FileInfo>>() {
            int videoCnt = 0;
            int imageCnt = 0;
            @Override
            protected List<FileInfo> doInBackground(Integer... integers) {
                // A null context returns null, and onPostExecute then skips the listener entirely.
                if (context == null) {
                    return null;
                }
                // 先把本地文件统计一遍
                List<FileInfo> ret = MediaInfoUtil.getAllMediaInfo(context, Constants.MEDIA_PATH);
                if (!UmengStatistic.isLocalCountedFlag) {
                    // 统计本地文件数量
                    for (FileInfo info : ret) {
                        // Anything that is not a video is counted as a photo.
                        if (info.isVideo()) {
                            videoCnt ++;
                        } else {
                            imageCnt++;
                        }
                    }
                }
                return ret;
            }

            @Override
            protected void onPostExecute(List<FileInfo> fileList) {
                super.onPostExecute(fileList);
                if (fileList != null) {
                    loadSuccessListener.onSuccess(fileList);
                    // The flag is set only here, so the counting in doInBackground repeats on
                    // every load until one reaches this point.
                    if (!UmengStatistic.isLocalCountedFlag) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("video", videoCnt+"");
                        map.put("photo", imageCnt+"");
                        UmengStatistic.onUMengCalculateEvent(context, "LocalAlbumLoaded_v2",map);
                        UmengStatistic.isLocalCountedFlag = true;
                    }
                }
            }
        }.execute();
    }

    @Override
    public void cancelLoadMediaFile() {
        if (asyncTask != null) {
            // cancel(true) may interrupt the scan. A cancelled task does not run onPostExecute, so
            // the listener is never called.
            asyncTask.cancel(true);
        }
    }

    @Override
    public boolean deleteVideoMediaInfo(Context context, String videoLocalPath) {
        return MediaInfoUtil.deleteVideoMediaInfo(context, videoLocalPath);
    }

    @Override
    public boolean deletePicMediaInfo(Context context, String picLocalPath) {
        return MediaInfoUtil.deletePicMediaInfo(context, picLocalPath);
    }
}
