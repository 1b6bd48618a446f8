/*
 * Sets up Realm's default configuration and wraps common Realm operations behind a lazily built
 * singleton. config must run first. It initialises Realm, installs schema version
 * MAIN_REALM_SCHEMA_VER with delete-on-migration, then builds the singleton, which opens one
 * default Realm and keeps it. The query, delete and save methods each open their own default
 * instance rather than using the held one. deleteAllObjects, saveToRealm and saveToRealmAsync
 * close their instance when done.
 */
package com.syvolin.carcamerabase.realm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.syvolin.carcamerabase.utils.L;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.exceptions.RealmError;

public class RealmHelper {

    /**
     * Because of deleteRealmIfMigrationNeeded, a stored file whose schema does not match this
     * version is deleted rather than migrated.
     */
    public static final int MAIN_REALM_SCHEMA_VER = 1;

    private static RealmHelper instance;
    private Realm realm;

    public static void config(Context context) {
        L.d("Start realm config");
        Realm.init(context);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(MAIN_REALM_SCHEMA_VER)
                /*表结构改变时，收到影响表会被删除，被影响的表数据会全部丢失*/
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(config);

        // Building the singleton opens the default Realm, so any RealmError raised while opening
        // it surfaces here. On API 19 and above the handler then wipes the app's user data,
        // including the database file.
        try {
            getInstance();
        } catch (RealmError e) {
            e.printStackTrace();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                am.clearApplicationUserData();
            }
        }
    }


    public static RealmHelper getInstance() {

        synchronized (RealmHelper.class) {
            if (instance == null) {
                synchronized (RealmHelper.class) {
                    instance = new RealmHelper();
                }
            }
        }


        return instance;
    }

    private static RealmMigration migration = new RealmMigration() {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            L.d("Migration start");
        }
    };

    private RealmHelper() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
    }

    /**
     * Releases only the Realm held by the singleton and nulls it, so a repeated call does nothing.
     * Instances opened by getRealm or by the other methods are not touched.
     */
    public void close() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    /**
     * Each call opens a new default-instance reference, so every caller holds its own reference to
     * close.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }


    /**
     * 通用查询
     * @param tClass 表名
     * @param <T> RealmObject子类
     */
    public <T extends RealmObject> RealmResults<T> getAllObjects(final Class<T> tClass) {
        return Realm.getDefaultInstance().where(tClass).findAll();
    }

    /**
     * 清除通用数据
     *
     * @param tClass 表名
     * @param <T> RealmObject子类
     */
    public <T extends RealmObject> void deleteAllObjects(final Class<T> tClass) {
        Realm realm = Realm.getDefaultInstance();

        // If the query or delete throws before commit, the finally block cancels the open
        // transaction before closing. The Realm is therefore never closed mid-transaction.
        try {
            realm.beginTransaction();
            RealmResults<? extends RealmObject> results = realm.where(tClass).findAll();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    public void saveToRealm(final RealmObject obj) {
        Realm saveRealm = Realm.getDefaultInstance();
        try {
            // executeTransaction commits on success, or cancels and rethrows if execute throws.
            // Either way the finally block still closes this reference.
            saveRealm.executeTransaction(new Realm.Transaction() {
                @Override public void execute(Realm realm) {
                    //将数据插入数据库, 表名对应的类必须继承自realmObject
                    realm.copyToRealmOrUpdate(obj);
                }
            });
        } finally {
            saveRealm.close();
        }
    }

    public void saveToRealmAsync(final RealmObject obj) {
        final Realm asyncRealm = Realm.getDefaultInstance();
        // The write runs on a background thread with its own Realm. Both callbacks come back to
        // this thread, where asyncRealm was opened, and each closes it so the reference is
        // released on success and on failure.
        asyncRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                //将数据插入数据库, 表名对应的类必须继承自realmObject
                realm.copyToRealmOrUpdate(obj);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override public void onSuccess() {
                asyncRealm.close();
            }
        }, new Realm.Transaction.OnError() {
            @Override public void onError(Throwable error) {
                asyncRealm.close();
            }
        });
    }


}
