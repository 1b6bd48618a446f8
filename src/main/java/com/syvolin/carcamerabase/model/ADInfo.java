/*
 * Realm-persisted, Serializable advertisement record holding a show time, media address and type,
 * an id and a link address. The realmGet$ and realmSet$ methods satisfy the Realm proxy interface
 * by reading or writing the public fields directly.
 */
package com.syvolin.carcamerabase.model;

import io.realm.ADInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class ADInfo extends RealmObject implements Serializable, ADInfoRealmProxyInterface {

    public int showTime;
    public String mediaUrl;
    /**
     * Not marked as a primary key, so Realm does not enforce uniqueness on it.
     */
    public String id;
    public String linkUrl;
    public int mediaType;

    public ADInfo() {
        // Only a Realm proxy subclass passes this check, so plain instances created with new stay
        // unmanaged and skip context injection.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$linkUrl() {
        return linkUrl;
    }

    @Override
    public int realmGet$mediaType() {
        return mediaType;
    }

    @Override
    public String realmGet$mediaUrl() {
        return mediaUrl;
    }

    @Override
    public int realmGet$showTime() {
        return showTime;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$linkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public void realmSet$mediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void realmSet$mediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void realmSet$showTime(int showTime) {
        this.showTime = showTime;
    }
}
