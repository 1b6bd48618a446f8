/*
 * Carries a single boolean flag, followed, set at construction and publicly writable.
 */
package com.syvolin.snssdk.event;

public class UpdateFollowCount {
    public boolean followed;

    public UpdateFollowCount(boolean followed) {
        this.followed = followed;
    }
}
