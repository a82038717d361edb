package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm Java's Realm (its native library does not load here): one in-memory store
 * for the process, a list of objects per model class. A stored object is the one queries return,
 * so changing it changes the store, as with a managed Realm object.
 */
public class Realm {

    private static final Realm instance = new Realm();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;

    public static Realm getDefaultInstance() {
        return instance;
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    /**
     * Releases this caller's hold; the one in-memory store stays for the process.
     */
    public void close() {
    }

    /**
     * Stores the object unless it is stored already; a write, so only inside a transaction.
     */
    public synchronized void insertOrUpdate(RealmObject object) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        List<RealmObject> table = table(object.getClass());
        if (!table.contains(object)) {
            table.add(object);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    synchronized List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }
}
