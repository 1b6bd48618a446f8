package com.syvolin.car.camera.model;

import java.util.List;

/**
 * The C15 camera's reply to the file list command (3015): loop videos, emergency videos and
 * photos.
 */
public class FileListModel {
    public List<MediaInfo> loopMedias;
    public List<MediaInfo> emrMedias;
    public List<MediaInfo> photoMedias;
}
