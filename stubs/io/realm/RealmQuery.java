/*
 * Stand-in for Realm, whose native library can't load on the JVM: a query on one model class of
 * the in-memory store. Conditions and sort keys name the model's fields (a Kotlin property is its
 * Java field); an unknown field name is an IllegalArgumentException, as in Realm. Numbers compare
 * by value whatever their boxed type; sorting is ascending with nulls first and keeps store order
 * among equal keys.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    final BaseRealm realm;
    final Class<E> clazz;
    /** Pairs of (field, value) that must all be equal. */
    final List<Object[]> equalities = new ArrayList<>();
    final List<Field> sortFields = new ArrayList<>();

    RealmQuery(BaseRealm realm, Class<E> clazz) {
        if (clazz == null) throw new IllegalArgumentException("Class cannot be null");
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        equalities.add(new Object[]{RealmStore.queryField(clazz, fieldName), value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    /** Sorts ascending by the field; a later sort key orders what an earlier one leaves equal. */
    public RealmQuery<E> sort(String fieldName) {
        sortFields.add(RealmStore.queryField(clazz, fieldName));
        return this;
    }

    /** Live results of the query. */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, copy());
    }

    /** The first match (in sort order), or null. */
    public E findFirst() {
        realm.checkIfValid();
        List<E> found = realm.store.evaluate(this);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        realm.checkIfValid();
        return realm.store.evaluate(this).size();
    }

    private RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(realm, clazz);
        copy.equalities.addAll(equalities);
        copy.sortFields.addAll(sortFields);
        return copy;
    }
}
