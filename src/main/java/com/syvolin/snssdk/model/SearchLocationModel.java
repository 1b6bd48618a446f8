package com.syvolin.snssdk.model;

import java.io.Serializable;

/**
 * The place attached to a post: coordinates, the city, and the chosen place's title.
 */
public class SearchLocationModel implements Serializable {
    public double latitude;
    public double longitude;
    public String cityCode;
    public String cityName;
    public String title;
}
