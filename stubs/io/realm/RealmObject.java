// Replacement for Realm 3.x: base class of the models; a stored (managed) object knows the store that holds it.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The store holding this object, or null while it is unmanaged. */
    transient Realm.Store realm$store;

    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm$store.remove(this);
    }
}
