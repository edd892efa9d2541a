/*
 * Stand-in for the Realm database's base class of stored models (Realm needs Android-only native
 * code). A stored object is the row itself; deleteFromRealm takes it out of its table.
 */
package io.realm;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
