// Replacement for Realm 3.x: the unrecoverable error Realm throws when its store cannot be used.
package io.realm.exceptions;

public class RealmError extends Error {
    public RealmError(String detailMessage) {
        super(detailMessage);
    }
}
