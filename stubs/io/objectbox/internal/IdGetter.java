// Stands in for ObjectBox (io.objectbox.internal.IdGetter).
package io.objectbox.internal;

/** Reads the id of an entity object. */
public interface IdGetter<T> {
    long getId(T object);
}
