package com.syvolin.snssdk.realm;

import com.syvolin.snssdk.YiSnsSdk;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Works on the SDK's own realm (YiSnsSdk.getRealmConfiguration()), not the host app's default one.
 * open() must be called before use and close() when done.
 */
public class RealmHelper {

    public Realm realm;

    /**
     * Opens an instance only if none is open, so a second call does not leak the first one.
     */
    public void open() {
        if (realm == null) {
            realm = Realm.getInstance(YiSnsSdk.getRealmConfiguration());
        }
    }

    public void close() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    /**
     * 通用查询
     * @param tClass 表名
     * @param <T> RealmObject子类
     */
    public <T extends RealmObject> RealmResults<T> getAllObjects(final Class<T> tClass) {
        return realm.where(tClass).findAll();
    }

    /**
     * copyToRealmOrUpdate replaces the stored row with the same primary key.
     */
    public void saveToRealm(final RealmObject obj) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(obj);
            }
        });
    }
}
