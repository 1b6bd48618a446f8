package com.syvolin.car.camera.listener;

import com.syvolin.car.camera.model.FileInfo;

import java.util.List;

/**
 * Receives the files of the local album once they are loaded.
 */
public interface LoadSuccessListener {
    void onSuccess(List<FileInfo> fileInfoList);
}
