/*
 * Summary of one drive: distance, speeds, fuel use, timings, event counts and addresses, plus
 * lists of sampled speed points and events held as DriveSpeedInfo. It travels between Android
 * components as a Parcelable, and writeToParcel and the Parcel constructor must keep one field
 * order, with both lists at the end.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DriveInfo implements Parcelable {

    /**
     * id, beginTime and endTime start at -1, and most counts and consumptions are held as strings
     * with "0" or "0.0" defaults.
     */
    public long id = -1;
    public String distance = "0";
    public float avgSpeed;
    public float hstSpeed;
    public String rpm = "0";
    public String travelConsumption = "0.0";
    public String idleConsumption = "0.0";
    public String avgConsumption = "0.0";
    public long beginTime = -1;
    public long endTime = -1;
    public long hot;
    public float travelTime;
    public float idleTime;
    public String accelerate = "0";
    public String decelerate = "0";
    public String CARTimes = "0";
    public String LDWTimes = "0";
    public String MANTimes = "0";
    public String description = "";
    /**
     * The addresses have no default and stay null until set; Parcel writeString and readString
     * carry null through unchanged.
     */
    public String beginAddress;
    public String endAddress;
    public ArrayList<DriveSpeedInfo> pointList = new ArrayList<>();
    public ArrayList<DriveSpeedInfo> eventList = new ArrayList<>();

    public DriveInfo() {
    }

    @Override
    public String toString() {
        // Prints only id, distance and the two addresses, for example "DriveInfo{id = 5,distance =
        // 12,beginAddress = null,endAddress = null}".
        return "DriveInfo{" +
                "id = " + id +
                ",distance = " + distance +
                ",beginAddress = " + beginAddress +
                ",endAddress = " + endAddress +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.distance);
        dest.writeFloat(this.avgSpeed);
        dest.writeFloat(this.hstSpeed);
        dest.writeString(this.rpm);
        dest.writeString(this.travelConsumption);
        dest.writeString(this.idleConsumption);
        dest.writeString(this.avgConsumption);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.hot);
        dest.writeFloat(this.travelTime);
        dest.writeFloat(this.idleTime);
        dest.writeString(this.accelerate);
        dest.writeString(this.decelerate);
        dest.writeString(this.CARTimes);
        dest.writeString(this.LDWTimes);
        dest.writeString(this.MANTimes);
        dest.writeString(this.description);
        dest.writeString(this.beginAddress);
        dest.writeString(this.endAddress);
        // writeList stores each DriveSpeedInfo in its Parcelable form, and readList rebuilds it
        // with DriveSpeedInfo's class loader.
        dest.writeList(this.pointList);
        dest.writeList(this.eventList);
    }

    protected DriveInfo(Parcel in) {
        this.id = in.readLong();
        this.distance = in.readString();
        this.avgSpeed = in.readFloat();
        this.hstSpeed = in.readFloat();
        this.rpm = in.readString();
        this.travelConsumption = in.readString();
        this.idleConsumption = in.readString();
        this.avgConsumption = in.readString();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.hot = in.readLong();
        this.travelTime = in.readFloat();
        this.idleTime = in.readFloat();
        this.accelerate = in.readString();
        this.decelerate = in.readString();
        this.CARTimes = in.readString();
        this.LDWTimes = in.readString();
        this.MANTimes = in.readString();
        this.description = in.readString();
        this.beginAddress = in.readString();
        this.endAddress = in.readString();
        // A fresh list is set before reading because readList appends to the list it is given.
        this.pointList = new ArrayList<>();
        in.readList(this.pointList, DriveSpeedInfo.class.getClassLoader());
        this.eventList = new ArrayList<>();
        in.readList(this.eventList, DriveSpeedInfo.class.getClassLoader());
    }

    /**
     * Android calls CREATOR to rebuild DriveInfo objects from a parcel and to allocate arrays of
     * them.
     */
    public static final Parcelable.Creator<DriveInfo> CREATOR = new Creator<DriveInfo>() {
        @Override
        public DriveInfo createFromParcel(Parcel source) {
            return new DriveInfo(source);
        }

        @Override
        public DriveInfo[] newArray(int size) {
            return new DriveInfo[size];
        }
    };
}
