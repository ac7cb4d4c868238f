/*
 * Stand-in for Realm, whose native library can't load on the JVM: the live answer of a query.
 * Every read sees the store as it is now (the query is evaluated again after any change to the
 * store); iterating walks a snapshot, so deleting while iterating is safe. Change listeners are
 * called after each commit that changes the results (the objects in them, or their fields).
 */
package io.realm;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.AbstractList;

public class RealmResults<E> extends AbstractList<E> {
    /** The instance the query ran on (a Realm or a DynamicRealm). */
    final BaseRealm realm;
    private final RealmQuery<E> query;
    private List<E> evaluated;
    private long evaluatedVersion = -1;

    RealmResults(BaseRealm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    /** The current contents; a list that is never changed afterwards. */
    synchronized List<E> current() {
        long version = realm.store.version();
        if (evaluated == null || version != evaluatedVersion) {
            evaluated = Collections.unmodifiableList(realm.store.evaluate(query));
            evaluatedVersion = version;
        }
        return evaluated;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return current().iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return current().listIterator(index);
    }

    /** False once the Realm instance that made the results is closed. */
    public boolean isValid() {
        return !realm.isClosed();
    }

    /** Deletes every object in the results; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.checkIfInTransaction();
        List<E> all = current();
        if (all.isEmpty()) return false;
        realm.store.delete(all);
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        realm.checkIfValid();
        realm.store.addListener(this, listener, realm);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        RealmStore.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        RealmStore.removeListener(this, null);
    }
}
