/*
 * One sampled point of a drive: time, speed and coordinates, plus a type string the constructor
 * leaves unset. It is parceled so that it can travel inside DriveInfo's lists.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveSpeedInfo implements Parcelable {

    public long time;
    public String type;
    public float speed;
    public double longitude;
    public double latitude;

    /**
     * Takes latitude before longitude, while the parcel stores longitude first; type stays null
     * here.
     */
    public DriveSpeedInfo(long time, double latitude, double longitude, float speed) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.type);
        dest.writeFloat(this.speed);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    /**
     * Must read in writeToParcel's order, longitude before latitude, because swapping either side
     * would exchange the coordinates.
     */
    protected DriveSpeedInfo(Parcel in) {
        this.time = in.readLong();
        this.type = in.readString();
        this.speed = in.readFloat();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Parcelable.Creator<DriveSpeedInfo> CREATOR = new Creator<DriveSpeedInfo>() {
        @Override
        public DriveSpeedInfo createFromParcel(Parcel source) {
            return new DriveSpeedInfo(source);
        }

        @Override
        public DriveSpeedInfo[] newArray(int size) {
            return new DriveSpeedInfo[size];
        }
    };
}
