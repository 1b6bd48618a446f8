/*
 * Gson target for a file-list response: the JSON "List" array becomes MediaInfo items, and total
 * holds the count field.
 */
package com.syvolin.car.camera.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QZFileListModel {
    @SerializedName("List")
    public List<MediaInfo> listMedias = new ArrayList<>();
    public int total;
}
