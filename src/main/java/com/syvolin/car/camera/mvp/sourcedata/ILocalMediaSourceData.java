/*
 * Loading hands its results to a LoadSuccessListener and can be cancelled; each delete takes a
 * Context and a local path and returns a boolean.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;

import com.syvolin.car.camera.listener.LoadSuccessListener;

/**
 * Media files in the phone's album folder.
 */
public interface ILocalMediaSourceData {

    void loadMediaFile(Context context, LoadSuccessListener loadSuccessListener);

    void cancelLoadMediaFile();

    boolean deleteVideoMediaInfo(Context context, String videoLocalPath);

    boolean deletePicMediaInfo(Context context, String picLocalPath);
}
