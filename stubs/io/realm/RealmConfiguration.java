// Replacement for Realm 3.x: a configuration names the in-memory store its Realm instances share.
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    /**
     * The store lives only in this process and takes its schema from the model classes, so it never
     * needs a migration: schemaVersion, deleteRealmIfMigrationNeeded and modules shape nothing.
     */
    public static class Builder {
        private String name = "default.realm";

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
