// Replacement for Realm 3.x: the interface of generated managed proxies; the replacement stores plain model objects, so none implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
