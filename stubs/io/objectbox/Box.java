// Stands in for ObjectBox (io.objectbox.Box): puts, reads, queries and removes the objects of one
// entity in the in-memory BoxStore. Objects are written through the entity's generated cursor and read
// back as new objects whose fields are set from the stored values.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Stores the object (and any not yet stored ToOne target) and returns its id. */
    public long put(T entity) {
        synchronized (store) {
            return store.cursorFor(store.beginTx(), info.getEntityClass()).put(entity);
        }
    }

    public void put(Collection<T> entities) {
        synchronized (store) {
            for (T entity : entities) {
                put(entity);
            }
        }
    }

    public T get(long id) {
        Map<Integer, Object> row = store.rows(info.getEntityClass()).get(id);
        return row == null ? null : internalRead(row);
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Map<Integer, Object> row : store.rows(info.getEntityClass()).values()) {
            all.add(internalRead(row));
        }
        return all;
    }

    public long count() {
        return store.rows(info.getEntityClass()).size();
    }

    public boolean remove(long id) {
        return store.removeRow(info.getEntityClass(), id);
    }

    public void remove(T entity) {
        remove(info.getIdGetter().getId(entity));
    }

    public void remove(Collection<T> entities) {
        synchronized (store) {
            for (T entity : entities) {
                remove(entity);
            }
        }
    }

    public void removeAll() {
        store.removeAllRows(info.getEntityClass());
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** A snapshot of the stored rows in id order: property id -> stored value. */
    public Collection<Map<Integer, Object>> internalRows() {
        return store.rows(info.getEntityClass()).values();
    }

    public long internalIdOf(Map<Integer, Object> row) {
        return (Long) row.get(info.getIdProperty().id);
    }

    /** Makes a new object from a stored row, the way the generated code expects it back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T internalRead(Map<Integer, Object> row) {
        try {
            java.lang.reflect.Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property property : info.getAllProperties()) {
                Object value = row.get(property.id);
                Field field = field(property.name);
                if (field == null) {
                    // A relation's target id: the ToOne field carries the name without "Id".
                    Field relation = property.name.endsWith("Id")
                            ? field(property.name.substring(0, property.name.length() - 2)) : null;
                    if (relation != null && value != null && relation.get(entity) instanceof ToOne) {
                        ((ToOne) relation.get(entity)).setTargetId((Long) value);
                    }
                } else if (property.converterClass != null) {
                    PropertyConverter converter = (PropertyConverter) property.converterClass.getDeclaredConstructor().newInstance();
                    field.set(entity, converter.convertToEntityProperty(value));
                } else if (value != null) {
                    field.set(entity, toFieldType(value, field.getType()));
                }
            }
            Field boxStore = field("__boxStore");
            if (boxStore != null) {
                boxStore.set(entity, store);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + info.getEntityName(), e);
        }
    }

    private Field field(String name) {
        for (Class<?> c = info.getEntityClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Numbers are stored as long (integers, booleans as 1/0, dates as epoch ms) or double. */
    private static Object toFieldType(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == boolean.class || type == Boolean.class) return n.longValue() != 0;
        if (type == Date.class) return new Date(n.longValue());
        return n.longValue();
    }
}
