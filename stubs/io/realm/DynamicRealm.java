// Replacement for Realm 3.x: the schema-level Realm a migration receives; the in-memory store never opens one.
package io.realm;

public class DynamicRealm {
    private DynamicRealm() {
    }
}
