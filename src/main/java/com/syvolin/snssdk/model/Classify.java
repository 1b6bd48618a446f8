package com.syvolin.snssdk.model;

/**
 * A hot tag category of the discovery page (carousels reply, "tagCategory").
 */
public class Classify {
    public long id;
    public String name;
    public String img;
}
