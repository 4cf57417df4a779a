// Stands in for ObjectBox (io.objectbox.BoxStore): no 1.x build is served and the served 2.x+ runs
// natively on x86-64 only, so this keeps every entity's objects in memory, one table per entity of
// rows (property id -> stored value), for as long as the store lives.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class BoxStore {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<Class<?>, TreeMap<Long, Map<Integer, Object>>> tables = new HashMap<>();
    private final Map<Class<?>, Long> lastIds = new HashMap<>();
    private final byte[] model;
    private long lastCursorHandle;

    BoxStore(BoxStoreBuilder builder) {
        model = builder.model;
        for (EntityInfo<?> info : builder.entityInfoList) {
            entities.put(info.getEntityClass(), info);
            tables.put(info.getEntityClass(), new TreeMap<Long, Map<Integer, Object>>());
            lastIds.put(info.getEntityClass(), 0L);
        }
    }

    /** The box of a registered entity class; an unregistered class is refused. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    /** Runs callable on another thread under the store's lock and hands its outcome to callback. */
    public <R> void callInTxAsync(final Callable<R> callable, final TxCallback<R> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                R result = null;
                Throwable error = null;
                try {
                    synchronized (BoxStore.this) {
                        result = callable.call();
                    }
                } catch (Throwable e) {
                    error = e;
                }
                if (callback != null) {
                    callback.txFinished(result, error);
                }
            }
        }, "ObjectBox-async-tx").start();
    }

    synchronized Transaction beginTx() {
        return new Transaction(this);
    }

    @SuppressWarnings("unchecked")
    synchronized <T> Cursor<T> cursorFor(Transaction tx, Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
        return info.getCursorFactory().createCursor(tx, ++lastCursorHandle, this);
    }

    /** Stores a completed row under key, or under the next free id when key is 0; returns the id. */
    synchronized long putRow(EntityInfo<?> info, long key, Map<Integer, Object> row) {
        Class<?> entityClass = info.getEntityClass();
        long last = lastIds.get(entityClass);
        long id = key != 0 ? key : last + 1;
        lastIds.put(entityClass, Math.max(last, id));
        Map<Integer, Object> stored = new HashMap<>(row);
        stored.put(info.getIdProperty().id, id);
        tables.get(entityClass).put(id, stored);
        return id;
    }

    synchronized TreeMap<Long, Map<Integer, Object>> rows(Class<?> entityClass) {
        return new TreeMap<>(tables.get(entityClass));
    }

    synchronized boolean removeRow(Class<?> entityClass, long id) {
        return tables.get(entityClass).remove(id) != null;
    }

    synchronized void removeAllRows(Class<?> entityClass) {
        tables.get(entityClass).clear();
    }
}
