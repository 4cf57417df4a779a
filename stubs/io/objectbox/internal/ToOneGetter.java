// Stands in for ObjectBox (io.objectbox.internal.ToOneGetter).
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

/** Reads the ToOne field of a source entity. */
public interface ToOneGetter<SOURCE> {
    ToOne<?> getToOne(SOURCE object);
}
