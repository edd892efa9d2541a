/*
 * Stand-in for the Realm database's proxy marker (Realm needs Android-only native code). The
 * stand-in keeps the model objects themselves, so no class implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
