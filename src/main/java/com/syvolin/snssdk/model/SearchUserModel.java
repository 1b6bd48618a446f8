package com.syvolin.snssdk.model;

import java.util.List;

/**
 * A user in a tag's user list, with the follow state and latest posts.
 */
public class SearchUserModel {
    public String userId;
    public String name;
    public String icon;
    /**
     * Verified level; 0 means not verified.
     */
    public int isv;
    public int shares;
    /**
     * 1 when the logged-in user follows this user.
     */
    public int isFollow;
    public List<Medias> lastUpdatedMedia;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
