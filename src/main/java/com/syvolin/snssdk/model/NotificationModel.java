package com.syvolin.snssdk.model;

/**
 * Unread notice counts per kind, and a post waiting to be uploaded.
 */
public class NotificationModel {
    private static final NotificationModel instance = new NotificationModel();

    public int followCnt;
    public int systemCnt;
    public int likeCnt;
    public int commentCnt;
    public Argument argument;

    public static NotificationModel getInstance() {
        return instance;
    }
}
