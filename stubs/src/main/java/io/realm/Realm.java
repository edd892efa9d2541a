/*
 * Stand-in for the Realm database (io.realm.Realm), whose served library needs Android-only native
 * code. A real object store for the process: one table per model class, rows kept in insertion
 * order, keyed by the @PrimaryKey field where the class has one. getDefaultInstance hands out one
 * instance per thread, counted like Realm's (close releases one count); every instance works on the
 * same tables, so a write is seen by every later read.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The tables of the process, created by init; a new Application starts empty ones. */
    private static Map<Class<?>, List<RealmObject>> tables;
    private static Context initContext;
    private static final ThreadLocal<Realm> CACHED = new ThreadLocal<>();

    private int refCount;
    private boolean inTransaction;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (tables == null || initContext != app) {
            tables = new HashMap<>();
            initContext = app;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (Realm.class) {
            if (tables == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
        }
        Realm realm = CACHED.get();
        if (realm == null) {
            realm = new Realm();
            CACHED.set(realm);
        }
        realm.refCount++;
        return realm;
    }

    @Override
    public void close() {
        if (refCount <= 0) {
            return;
        }
        refCount--;
        if (refCount == 0) {
            if (inTransaction) {
                inTransaction = false;
            }
            if (CACHED.get() == this) {
                CACHED.remove();
            }
        }
    }

    public boolean isClosed() {
        return refCount <= 0;
    }

    private void checkOpen() {
        if (refCount <= 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            inTransaction = false;
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /** Stores a copy of the object and returns the stored copy; a taken primary key throws. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (Realm.class) {
            if (findByPrimaryKey(object) != null) {
                throw new IllegalArgumentException("Primary key value already exists: "
                        + primaryKeyValue(object) + " in " + object.getClass().getSimpleName());
            }
            E copy = newCopy(object);
            table(object.getClass()).add(copy);
            return copy;
        }
    }

    /** As copyToRealm, but a row with the same primary key takes the object's values. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        synchronized (Realm.class) {
            if (primaryKeyField(object.getClass()) == null) {
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                        + object.getClass().getSimpleName());
            }
            E stored = findByPrimaryKey(object);
            if (stored == null) {
                stored = newCopy(object);
                table(object.getClass()).add(stored);
            } else {
                copyFields(object, stored);
            }
            return stored;
        }
    }

    /** A copy of a stored object that is tied to no instance, so it stays readable after close. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        synchronized (Realm.class) {
            return newCopy(object);
        }
    }

    /** Copies of the given stored objects, in their order, tied to no instance. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (Realm.class) {
            table(clazz).clear();
        }
    }

    /** The live rows of a class, in insertion order. */
    static synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
        @SuppressWarnings("unchecked")
        List<E> rows = (List<E>) (List<?>) table(clazz);
        return new ArrayList<>(rows);
    }

    static synchronized void remove(RealmObject object) {
        if (tables != null) {
            List<RealmObject> rows = tables.get(object.getClass());
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i) == object) {
                        rows.remove(i);
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException("This object is not managed by a Realm.");
    }

    private static List<RealmObject> table(Class<?> clazz) {
        if (tables == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        List<RealmObject> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object primaryKeyValue(RealmObject object) {
        Field field = primaryKeyField(object.getClass());
        try {
            return field == null ? null : field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E findByPrimaryKey(E object) {
        Field field = primaryKeyField(object.getClass());
        if (field == null) {
            return null;
        }
        Object key = primaryKeyValue(object);
        for (RealmObject row : table(object.getClass())) {
            Object rowKey = primaryKeyValue(row);
            if (key == null ? rowKey == null : key.equals(rowKey)) {
                return (E) row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E newCopy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A RealmObject needs a public no-arg constructor", e);
        }
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field field : fields(from.getClass())) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The persisted fields: the instance fields of the model class and its superclasses up to RealmObject. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }
}
