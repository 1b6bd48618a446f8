// Replacement for Realm 3.x: the stored objects a query found, as a list (a snapshot taken when the query ran).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes every object in these results from the Realm; true if there were any. */
    public boolean deleteAllFromRealm() {
        for (E row : rows) {
            ((RealmObject) row).deleteFromRealm();
        }
        boolean deleted = !rows.isEmpty();
        rows.clear();
        return deleted;
    }

    /** Ascending by the field, nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(final String fieldName) {
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing(row -> (Comparable) Realm.value(row, fieldName),
                Comparator.nullsFirst(Comparator.<Comparable>naturalOrder())));
        return new RealmResults<>(sorted);
    }
}
