/*
 * Realm asks this mediator for schema creation, table validation, instance creation, copying,
 * inserting, JSON import and detached copies of two model classes, and each method forwards to the
 * static helper of the matching generated proxy. Methods given a class run checkClass before
 * choosing; methods given an object derive the class from it, taking the superclass when it is a
 * RealmObjectProxy. A class matching neither model ends in the exception from
 * getMissingProxyClassException. The only state is the fixed model set.
 */
package io.realm;

import android.util.JsonReader;

import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.UserInfoModel;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches Realm proxy operations to the generated proxies of {@link Argument} and {@link UserInfoModel}.
 */
@RealmModule
/*package*/ class SnsModuleMediator extends RealmProxyMediator {

    /**
     * Built once in the static block and wrapped unmodifiable, so getModelClasses hands out the
     * same instance without letting callers alter it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(Argument.class);
        modelClasses.add(UserInfoModel.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * checkClass runs before the dispatch, so the proxy helper is reached only after that
     * base-class check passes.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, io.realm.RealmSchema realmSchema) {
        checkClass(clazz);

        if (clazz.equals(Argument.class)) {
            return ArgumentRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(UserInfoModel.class)) {
            return UserInfoModelRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * allowExtraColumns passes straight through to the proxy; the returned ColumnInfo is the same
     * type that newInstance later receives.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        if (clazz.equals(Argument.class)) {
            return ArgumentRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserInfoModel.class)) {
            return UserInfoModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Field and table names come from the proxies' static methods, in the same check-then-dispatch
     * order.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(Argument.class)) {
            return ArgumentRealmProxy.getFieldNames();
        } else if (clazz.equals(UserInfoModel.class)) {
            return UserInfoModelRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(Argument.class)) {
            return ArgumentRealmProxy.getTableName();
        } else if (clazz.equals(UserInfoModel.class)) {
            return UserInfoModelRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The proxy constructors take no arguments, so realm, row, column info, default-value flag and
     * excluded fields are placed in the object context obtained from BaseRealm before
     * construction.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(Argument.class)) {
                return clazz.cast(new ArgumentRealmProxy());
            } else if (clazz.equals(UserInfoModel.class)) {
                return clazz.cast(new UserInfoModelRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs even when checkClass or the dispatch throws, so no stale row or realm stays in
            // the context for the next object built.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Example: a managed ArgumentRealmProxy yields Argument through getSuperclass, while a plain
     * unmanaged Argument is used as is; both reach ArgumentRealmProxy.copyOrUpdate. No checkClass
     * call happens here.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        if (clazz.equals(Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.copyOrUpdate(realm, (Argument) obj, update, cache));
        } else if (clazz.equals(UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.copyOrUpdate(realm, (UserInfoModel) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The caller supplies the cache mapping model objects to Long values, and it is handed
     * unchanged to the proxy's insert helper.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ?  (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        if (clazz.equals(Argument.class)) {
            ArgumentRealmProxy.insert(realm, (Argument) object, cache);
        } else if (clazz.equals(UserInfoModel.class)) {
            UserInfoModelRealmProxy.insert(realm, (UserInfoModel) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Only the first element decides the proxy, so the collection must hold a single model class.
     * The first element is inserted alone, then the same iterator, already past it, goes to the
     * proxy's bulk insert with one shared cache sized to the collection. An empty collection
     * inserts nothing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  Use the first element to decide which Mediator proxy method to call.
            RealmModel first = iterator.next();
            clazz = (first instanceof RealmObjectProxy) ?  (Class<RealmModel>) first.getClass().getSuperclass() : (Class<RealmModel>) first.getClass();

            if (clazz.equals(Argument.class)) {
                ArgumentRealmProxy.insert(realm, (Argument) first, cache);
            } else if (clazz.equals(UserInfoModel.class)) {
                UserInfoModelRealmProxy.insert(realm, (UserInfoModel) first, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }

            // Rechecks hasNext so the bulk helper is called only when elements remain after the
            // first; a one-element collection stops here.
            if (iterator.hasNext()) {
                if (clazz.equals(Argument.class)) {
                    ArgumentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserInfoModel.class)) {
                    UserInfoModelRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ?  (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        if (clazz.equals(Argument.class)) {
            ArgumentRealmProxy.insertOrUpdate(realm, (Argument) obj, cache);
        } else if (clazz.equals(UserInfoModel.class)) {
            UserInfoModelRealmProxy.insertOrUpdate(realm, (UserInfoModel) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same first-element dispatch as the collection insert, but through insertOrUpdate; an empty
     * collection allocates the cache and returns without touching the realm.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  Use the first element to decide which Mediator proxy method to call.
            RealmModel first = iterator.next();
            clazz = (first instanceof RealmObjectProxy) ?  (Class<RealmModel>) first.getClass().getSuperclass() : (Class<RealmModel>) first.getClass();

            if (clazz.equals(Argument.class)) {
                ArgumentRealmProxy.insertOrUpdate(realm, (Argument) first, cache);
            } else if (clazz.equals(UserInfoModel.class)) {
                UserInfoModelRealmProxy.insertOrUpdate(realm, (UserInfoModel) first, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }

            if (iterator.hasNext()) {
                if (clazz.equals(Argument.class)) {
                    ArgumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserInfoModel.class)) {
                    UserInfoModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * The update flag goes straight to the proxy, and clazz.cast returns the result as the
     * requested type.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        checkClass(clazz);

        if (clazz.equals(Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Nothing here catches the declared IOException, so a read failure in the proxy helper
     * propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        checkClass(clazz);

        if (clazz.equals(Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Starts the proxy copy at depth 0 with maxDepth as the limit and passes the caller's cache
     * along.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is expected to be a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.createDetachedCopy((Argument) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.createDetachedCopy((UserInfoModel) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
