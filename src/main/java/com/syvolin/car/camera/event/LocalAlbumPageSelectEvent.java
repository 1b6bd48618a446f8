package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.FileInfo;

/**
 * Posted when the local album viewer shows another file; isDataChanged tells the album that
 * the file's item has to be redrawn.
 */
public class LocalAlbumPageSelectEvent {
    public FileInfo fileInfo;
    public boolean isDataChanged;

    public LocalAlbumPageSelectEvent(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public LocalAlbumPageSelectEvent(FileInfo fileInfo, boolean isDataChanged) {
        this.fileInfo = fileInfo;
        this.isDataChanged = isDataChanged;
    }
}
