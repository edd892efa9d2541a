/*
 * Stand-in for the Realm database's query results (Realm needs Android-only native code). Live like
 * Realm's: size and get read the table as it is now; an iteration walks the rows as they were when
 * it began, so deleting while iterating is safe.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Class<E> clazz;

    RealmResults(Class<E> clazz) {
        this.clazz = clazz;
    }

    @Override
    public E get(int location) {
        return Realm.rows(clazz).get(location);
    }

    @Override
    public int size() {
        return Realm.rows(clazz).size();
    }

    @Override
    public Iterator<E> iterator() {
        return Realm.rows(clazz).iterator();
    }

    public E first() {
        java.util.List<E> rows = Realm.rows(clazz);
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }
}
