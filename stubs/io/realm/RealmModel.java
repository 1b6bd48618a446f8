// Replacement for Realm 3.x: marker interface of the classes a Realm stores.
package io.realm;

public interface RealmModel {
}
