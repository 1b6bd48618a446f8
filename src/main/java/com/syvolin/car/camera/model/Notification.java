/*
 * Carries one event notification: an id, device identifiers, a time, and speed, location and
 * gravity readings as strings, plus a read state. It is passed between components as a Parcelable.
 * isSeleted is not written to the parcel, so a copy read back always has it false.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {
    public String id;
    public boolean isSeleted;
    public String imei;
    public long time;
    public String speed;
    public String device;
    public String longitude;
    public String latitude;
    public String gravity;
    public int state; // 0 未读 、1 已读

    public Notification(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Reports the read state as its raw integer, labelled isRead.
        return "id = " + id
                + ",isSeleted = " + isSeleted
                + ",isRead = " + state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor below. Any change to one side must be
        // made on the other.
        dest.writeString(this.id);
        dest.writeString(this.imei);
        dest.writeLong(this.time);
        dest.writeString(this.speed);
        dest.writeString(this.device);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.gravity);
        dest.writeInt(this.state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isSeleted is not read, so it keeps the default false.
     */
    protected Notification(Parcel in) {
        this.id = in.readString();
        this.imei = in.readString();
        this.time = in.readLong();
        this.speed = in.readString();
        this.device = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.gravity = in.readString();
        this.state = in.readInt();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
