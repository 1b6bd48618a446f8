// Replacement for Realm 3.x: a query over the stored objects of one class, matching on their fields.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number && !(a instanceof Double || a instanceof Float)) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        rows:
        for (RealmObject row : realm.store.rows(clazz)) {
            for (int i = 0; i < fieldNames.size(); i++) {
                if (!same(Realm.value(row, fieldNames.get(i)), values.get(i))) {
                    continue rows;
                }
            }
            found.add((E) row);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }
}
