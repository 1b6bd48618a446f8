package com.syvolin.car.camera.model;

import java.util.ArrayList;

/**
 * The mirror's reply to a file list request.
 */
public class AlbumListModel {
    public ArrayList<MirrorFileInfo> filelist;
}
