/*
 * Stand-in for Realm, whose native library can't load on the JVM: the error the in-memory store
 * throws when a write breaks the model's rules (e.g. a primary key that already exists).
 */
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
