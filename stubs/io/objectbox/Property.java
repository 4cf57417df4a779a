// Stands in for ObjectBox (io.objectbox.Property) in its 1.x form (without EntityInfo): one stored
// field of an entity, named in queries.
package io.objectbox;

public class Property {
    public final int ordinal;
    /** The property id the cursors write the value under. */
    public final int id;
    public final Class<?> type;
    /** The Java field name. */
    public final String name;
    public final boolean primaryKey;
    public final String dbName;
    public final Class<?> converterClass;
    /** The field's type when a converter stores it as {@link #type}. */
    public final Class<?> customType;

    public Property(int ordinal, int id, Class<?> type, String name) {
        this(ordinal, id, type, name, false, name);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean primaryKey, String dbName) {
        this(ordinal, id, type, name, primaryKey, dbName, null, null);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean primaryKey, String dbName,
                    Class<?> converterClass, Class<?> customType) {
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.dbName = dbName;
        this.converterClass = converterClass;
        this.customType = customType;
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (id: " + id + ")";
    }
}
