/*
 * Pairs a community id with a like flag; the constructor sets both public fields.
 */
package com.syvolin.snssdk.event;

public class UpdatePraiseStatus {
    public String communityId;
    public boolean doLike;

    public UpdatePraiseStatus(String communityId, boolean doLike) {
        this.communityId = communityId;
        this.doLike = doLike;
    }
}
