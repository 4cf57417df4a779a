// Stands in for ObjectBox (io.objectbox.converter.PropertyConverter).
package io.objectbox.converter;

/** Turns a field value P into the stored value D and back. */
public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
