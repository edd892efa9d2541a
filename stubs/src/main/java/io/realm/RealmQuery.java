/*
 * Stand-in for the Realm database's query (Realm needs Android-only native code): all rows of one
 * model class.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz);
    }

    public E findFirst() {
        java.util.List<E> rows = Realm.rows(clazz);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
