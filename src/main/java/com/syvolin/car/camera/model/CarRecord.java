/*
 * Trip summary for one date: distance, travel time, average and top speed, fuel, and counts of
 * danger, acceleration and deceleration events. Gson fills it from JSON through SerializedName
 * keys, and it travels between Android components as a Parcelable whose write and read sides share
 * one field order.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarRecord implements Parcelable {
    /**
     * JSON keys differ from field names for five fields, for example "travelTime" fills time and
     * "adas" fills danger, while distance, accelerate and decelerate use their own names.
     */
    @SerializedName("date")
    private String date;
    private float distance = 0;
    @SerializedName("travelTime")
    private float time = 0;
    @SerializedName("avgSpeed")
    private float averageSpeed = 0;
    @SerializedName("hstSpeed")
    private float maxSpeed = 0;
    @SerializedName("avgConsumption")
    private float fuel = 0;
    @SerializedName("adas")
    private int danger = 0;
    private int accelerate = 0;
    private int decelerate = 0;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * needs the same change in both places, or values land in the wrong fields.
     */
    protected CarRecord(Parcel in) {
        date = in.readString();
        distance = in.readFloat();
        time = in.readFloat();
        averageSpeed = in.readFloat();
        maxSpeed = in.readFloat();
        fuel = in.readFloat();
        danger = in.readInt();
        accelerate = in.readInt();
        decelerate = in.readInt();
    }

    /**
     * Sets only the date, so every numeric field stays 0.
     */
    public CarRecord(String date) {
        this.date = date;
    }

    public CarRecord(String date, float distance, float time, float averageSpeed, float maxSpeed,
                     float fuel, int danger, int accelerate, int decelerate) {
        this.date = date;
        this.distance = distance;
        this.time = time;
        this.averageSpeed = averageSpeed;
        this.maxSpeed = maxSpeed;
        this.fuel = fuel;
        this.danger = danger;
        this.accelerate = accelerate;
        this.decelerate = decelerate;
    }

    public int getDanger() {
        return danger;
    }

    public void setDanger(int danger) {
        this.danger = danger;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getFuel() {
        return fuel;
    }

    public void setFuel(float fuel) {
        this.fuel = fuel;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(int accelerate) {
        this.accelerate = accelerate;
    }

    public int getDecelerate() {
        return decelerate;
    }

    public void setDecelerate(int decelerate) {
        this.decelerate = decelerate;
    }

    /**
     * Overwrites all nine fields with those of the given record, and a null argument throws
     * NullPointerException.
     */
    public void copyFromObject(CarRecord carRecord) {
        date = carRecord.date;
        distance = carRecord.distance;
        time = carRecord.time;
        averageSpeed = carRecord.averageSpeed;
        maxSpeed = carRecord.maxSpeed;
        fuel = carRecord.fuel;
        danger = carRecord.danger;
        accelerate = carRecord.accelerate;
        decelerate = carRecord.decelerate;
    }

    @Override
    public String toString() {
        // Example: date "d", distance 12.5 and time 30 give "d-12.5-30.0"; the other fields are
        // left out.
        return date + "-" + distance + "-" + time;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeFloat(distance);
        dest.writeFloat(time);
        dest.writeFloat(averageSpeed);
        dest.writeFloat(maxSpeed);
        dest.writeFloat(fuel);
        dest.writeInt(danger);
        dest.writeInt(accelerate);
        dest.writeInt(decelerate);
    }

    /**
     * Android calls CREATOR to rebuild records from a parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<CarRecord> CREATOR = new Creator<CarRecord>() {
        @Override
        public CarRecord createFromParcel(Parcel source) {
            return new CarRecord(source);
        }

        @Override
        public CarRecord[] newArray(int size) {
            return new CarRecord[size];
        }
    };
}
