/*
 * Stand-in for Realm, whose native library can't load on the JVM: the list type of model fields.
 * A plain in-memory list; inside a stored object it is the stored list itself, so edits to it are
 * stored edits (a cancelled transaction restores its contents). Unmanaged objects added to a stored
 * list are copied into the store when the transaction commits.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    final List<E> items;

    public RealmList() {
        items = new ArrayList<>();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        items = new ArrayList<>(Arrays.asList(objects));
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        items.add(location, object);
        modCount++;
    }

    @Override
    public E remove(int location) {
        E removed = items.remove(location);
        modCount++;
        return removed;
    }

    @Override
    public void clear() {
        items.clear();
        modCount++;
    }

    /** Puts back contents saved by the store (cancelled transaction). */
    void restore(List<E> contents) {
        items.clear();
        items.addAll(contents);
        modCount++;
    }
}
