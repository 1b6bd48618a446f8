/*
 * Describes one media file on a camera. Gson fills it from JSON (file, duration, size, time,
 * fpath, name, sub), code such as MirrorFileInfo.toMeidaInfo builds it directly, and it travels
 * between Android components as a Parcelable. The classification methods branch on
 * CameraStateUtil.isQz(). In that mode the numeric type string encodes both the kind of file and
 * the camera. Otherwise type holds EMR, LOOP or PHOTO, mediaType marks pictures, and the file name
 * suffix tells front from rear. Equality and hashing depend only on fileName.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvolin.car.camera.utils.CameraStateUtil;

public class MediaInfo implements Parcelable {
    public static final String EMR = "emr";
    public static final String LOOP = "loop";
    public static final String PHOTO = "photo";

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PICTURE = 1;
    /**
     * Required by Parcelable; it rebuilds each item through the protected Parcel constructor.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    //entity
    @SerializedName("file")
    public String fileName;

    @SerializedName("duration")
    public int duration;

    @SerializedName(value = "size")
    public int size;

    @SerializedName(value = "time")
    public long time;

    /**
     * Holds a digit string such as "3" in qz mode, and one of EMR, LOOP or PHOTO otherwise.
     */
    public String type;

    public int mediaType = TYPE_VIDEO;

    @SerializedName(value = "fpath")
    public String filePath_qz;

    @SerializedName(value = "name")
    public String fileName_qz;

    @SerializedName("sub")
    public int sub;

    public String subFilePath;

    public String filePath;

    public String thumbnailPath = "";

    public String originPath = "";

    /**
     * toMeidaInfo sets this to midnight of the creation day, so items from the same day share one
     * value.
     */
    public long headerId;

    public long startTime;

    public long endTime;

    public boolean isFooterView;

    public boolean isBottomEmr;

    public boolean isH265;

    // from mirror
    public boolean isMirrorFile;

    public MediaInfo() {
    }

    public boolean isEmr() {
        if (CameraStateUtil.getInstance().isQz()) {
            // In qz mode, types "2" and "3" are event recordings. Type "3" is also a back-camera
            // file, so a "3" item is both isEmr and isBack.
            return "2".equals(type) || "3".equals(type);
        } else {
            return EMR.equals(type);
        }
    }

    public boolean isPhoto() {
        // In qz mode, "6" and "7" are photos, on the front and back camera respectively.
        if (CameraStateUtil.getInstance().isQz()) {
            return  "6".equals(type) || "7".equals(type);
        } else {
            return mediaType == TYPE_PICTURE;
        }
    }

    public boolean isSub() {
        return sub == 1;
    }

    public boolean isFront() {
        if (CameraStateUtil.getInstance().isQz()) {
            // In qz mode the even types 0, 2, 4 and 6 are front and the odd types 1, 3, 5 and 7
            // are back. Any other string, such as "8", is neither.
            return "0".equals(type) || "2".equals(type) || "4".equals(type) || "6".equals(type);
        } else {
            // This check ignores case, so a name ending in "rear.MOV" also ends in ".mov". For
            // such a file, isFront and isBack both return true.
            return fileName.toLowerCase().endsWith(".mov");
        }
    }

    public boolean isBack() {
        if (CameraStateUtil.getInstance().isQz()) {
            return "1".equals(type) || "3".equals(type) || "5".equals(type) || "7".equals(type);
        } else {
            // This suffix check is case-sensitive, so "rear.mov" in lower case does not count as
            // back.
            return fileName.endsWith("rear.MOV");
        }
    }

    @Override
    public boolean equals(Object o) {
        // An object always equals itself. Two distinct items that both have a null fileName are
        // never equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaInfo mediaInfo = (MediaInfo) o;

        // a missing file name never matches another item
        return fileName != null && fileName.equals(mediaInfo.fileName);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null fileName and otherwise the name's hash, which matches equals.
        int result = fileName != null ? fileName.hashCode() : 0;
        return result;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field on only one side shifts every later value.
     */
    protected MediaInfo(Parcel in) {
        this.type = in.readString();
        this.mediaType = in.readInt();
        this.size = in.readInt();
        this.duration = in.readInt();
        this.fileName = in.readString();
        this.sub = in.readInt();
        this.filePath = in.readString();
        this.thumbnailPath = in.readString();
        this.originPath = in.readString();
        this.headerId = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.isFooterView = in.readByte() != 0;
        this.subFilePath = in.readString();
        this.isBottomEmr = in.readByte() != 0;
        this.isH265 = in.readByte() != 0;
        this.filePath_qz = in.readString();
        this.fileName_qz = in.readString();
        this.time = in.readLong();
        this.isMirrorFile = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte, and the constructor reads it back as true when the byte
     * is nonzero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.size);
        dest.writeInt(this.duration);
        dest.writeString(this.fileName);
        dest.writeInt(this.sub);
        dest.writeString(this.filePath);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.originPath);
        dest.writeLong(this.headerId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte(this.isFooterView ? (byte) 1 : (byte) 0);
        dest.writeString(this.subFilePath);
        dest.writeByte(this.isBottomEmr ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isH265 ? (byte) 1 : (byte) 0);
        dest.writeString(this.filePath_qz);
        dest.writeString(this.fileName_qz);
        dest.writeLong(this.time);
        dest.writeByte(this.isMirrorFile ? (byte) 1 : (byte) 0);
    }
}
