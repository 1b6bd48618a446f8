// Replacement for Realm 3.x: a schema migration step (the in-memory store never needs one).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
