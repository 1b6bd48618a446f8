package com.syvolin.snssdk.model;

/**
 * One of a user's latest posts, shown as a thumbnail in user lists.
 */
public class Medias {
    public String mediaId;
    public String thumbnailUrl;
}
