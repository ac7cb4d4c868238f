/*
 * Stand-in for Realm, whose native library can't load on the JVM: the untyped handle on the same
 * in-memory store as Realm; here only opening, the schema, transactions and closing are used.
 */
package io.realm;

public final class DynamicRealm extends BaseRealm {
    private DynamicRealm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return obtain(configuration, DynamicRealm.class, new Factory<DynamicRealm>() {
            @Override
            public DynamicRealm create(RealmConfiguration c, RealmStore s) {
                return new DynamicRealm(c, s);
            }
        });
    }
}
