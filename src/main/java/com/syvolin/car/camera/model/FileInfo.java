/*
 * Describes one media file as a parcelable that screens can pass to each other in intents or
 * bundles. The Parcel constructor and writeToParcel copy the same fields in the same order.
 * Equality and hashing look only at filePath, so lists and sets treat two infos for one path as a
 * single item, whatever their other fields hold.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One photo or video in the local album (read from the media store or from the file itself),
 * or an H.265 file waiting for transcoding. Two infos are equal when they name the same file.
 */
public class FileInfo implements Parcelable {
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public int id;
    public String fileName;
    public String filePath;
    //"video", "image" or "longimage"
    public String type;
    public String tempFilePath;
    public String h265ThumbPath;
    //ms
    public long time;
    //ms
    public long duration;
    public long size;
    public int width;
    public int height;
    public boolean isH265;
    public boolean checked;

    public FileInfo() {
    }

    /**
     * Reads must follow the exact order writeToParcel writes; a swapped or added field shifts
     * every later read. Booleans travel as one byte, 1 for true.
     */
    protected FileInfo(Parcel in) {
        id = in.readInt();
        fileName = in.readString();
        filePath = in.readString();
        type = in.readString();
        tempFilePath = in.readString();
        h265ThumbPath = in.readString();
        time = in.readLong();
        duration = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        isH265 = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    public String getType() {
        return type;
    }

    /**
     * The constant is the receiver, so a null type gives false instead of throwing.
     */
    public boolean isVideo() {
        return "video".equals(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileInfo)) return false;
        // TextUtils.equals treats two null paths as equal, so infos with ids 3 and 7 but the same
        // path compare equal.
        return TextUtils.equals(filePath, ((FileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the same path gives the same hash, and a null path gives 0.
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(type);
        dest.writeString(tempFilePath);
        dest.writeString(h265ThumbPath);
        dest.writeLong(time);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (isH265 ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
