// Replacement for Realm 3.x: keeps the model objects in memory, one store per configuration name, for the life of the process.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A store holds the objects themselves; queries return them, so changes made inside a transaction are
 * seen at once. copyToRealmOrUpdate stores a copy (or updates the row with the same primary key),
 * copyFromRealm hands out detached copies. One write transaction at a time per store.
 */
public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();
    /** Async transactions run one after another, in the order they were asked for. */
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "realm-async");
        t.setDaemon(true);
        return t;
    });
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    /**
     * Each call gives a new instance sharing the one store for the name, and it may be used on any
     * thread; Realm itself caches a reference-counted instance per thread and throws when an
     * instance is used from another thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.name);
        if (store == null) {
            STORES.put(configuration.name, store = new Store());
        }
        return new Realm(configuration, store);
    }

    /**
     * Only marks this instance closed and leaves the store and its objects in place, whereas Realm
     * closes the thread's instance once every getInstance call has been matched by a close.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        checkIfValid();
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.lock.lock();
        store.begin();
    }

    public void commitTransaction() {
        store.end(false);
        store.lock.unlock();
    }

    /** Puts back the rows and field values the store had when the transaction began. */
    public void cancelTransaction() {
        store.end(true);
        store.lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /** The callbacks run on the calling thread's Looper (on the worker thread if it has none). */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        // Callbacks asked for from a thread without a Looper run on the worker here; Realm throws
        // IllegalStateException there when a callback is given.
        final Handler caller = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
        ASYNC.execute(() -> {
            Realm realm = getInstance(configuration);
            try {
                realm.executeTransaction(transaction);
            } catch (Throwable e) {
                if (onError == null) {
                    throw e;
                }
                post(caller, () -> onError.onError(e));
                return;
            } finally {
                realm.close();
            }
            if (onSuccess != null) {
                post(caller, onSuccess::onSuccess);
            }
        });
    }

    private static void post(Handler handler, Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /** Creates and stores an object with the given primary key, which must not be taken yet. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        // No write transaction is required here; Realm throws IllegalStateException when
        // createObject is called outside one.
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined.");
        }
        if (findByKey(clazz, key, primaryKeyValue) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        E object = newInstance(clazz);
        set(key, object, primaryKeyValue);
        store.add((RealmObject) object);
        return object;
    }

    /** Without a primary key the object is always inserted. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // No write transaction is checked here; Realm throws IllegalStateException outside a
        // transaction and IllegalArgumentException for a class without a primary key.
        if (((RealmObject) object).realm$store == store) {
            return object;
        }
        Field key = primaryKey(object.getClass());
        E row = key == null ? null : findByKey(object.getClass(), key, get(key, object));
        if (row != null) {
            return copyFields(object, row);
        }
        row = copyFields(object, newInstance(object.getClass()));
        store.add((RealmObject) row);
        return row;
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        // A shallow copy: fields holding other objects or lists keep the same references as the
        // stored row, and an object never stored is copied too, where Realm copies linked objects
        // as well and rejects an unmanaged object with IllegalArgumentException.
        return copyFields(object, newInstance(object.getClass()));
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    private <E> E findByKey(Class<?> clazz, Field key, Object value) {
        for (RealmObject row : store.rows(clazz)) {
            if (RealmQuery.same(get(key, row), value)) {
                return (E) row;
            }
        }
        return null;
    }

    /** The field marked @PrimaryKey, or with an annotation whose value() is FieldAttribute.PRIMARY_KEY. */
    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            for (Annotation a : f.getAnnotations()) {
                if (a instanceof PrimaryKey || attribute(a) == FieldAttribute.PRIMARY_KEY) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Object attribute(Annotation a) {
        try {
            java.lang.reflect.Method value = a.annotationType().getDeclaredMethod("value");
            value.setAccessible(true);
            return value.invoke(a);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The stored fields: every non-static, non-transient field below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Object value(Object object, String fieldName) {
        for (Field f : fields(object.getClass())) {
            if (f.getName().equals(fieldName)) {
                return get(f, object);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'.");
    }

    private static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E copyFields(Object from, E to) {
        for (Field f : fields(from.getClass())) {
            set(f, to, get(f, from));
        }
        return to;
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return (E) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz, e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** The rows of one configuration, by class, in insertion order. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private Map<Class<?>, List<RealmObject>> savedTables;
        private final Map<RealmObject, RealmObject> savedRows = new IdentityHashMap<>();

        private List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> rows = tables.get(clazz);
            if (rows == null) {
                tables.put(clazz, rows = new ArrayList<>());
            }
            return rows;
        }

        synchronized List<RealmObject> rows(Class<?> clazz) {
            return new ArrayList<>(table(clazz));
        }

        synchronized void add(RealmObject row) {
            row.realm$store = this;
            table(row.getClass()).add(row);
        }

        synchronized void remove(RealmObject row) {
            table(row.getClass()).removeIf(r -> r == row);
            row.realm$store = null;
        }

        synchronized void begin() {
            savedTables = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject row : e.getValue()) {
                    savedRows.put(row, copyFields(row, newInstance(row.getClass())));
                }
            }
        }

        synchronized void end(boolean rollback) {
            if (rollback) {
                for (List<RealmObject> rows : tables.values()) {
                    for (RealmObject row : rows) {
                        row.realm$store = null;
                    }
                }
                tables = savedTables;
                for (Map.Entry<RealmObject, RealmObject> e : savedRows.entrySet()) {
                    copyFields(e.getValue(), e.getKey()).realm$store = this;
                }
            }
            savedTables = null;
            savedRows.clear();
        }
    }
}
