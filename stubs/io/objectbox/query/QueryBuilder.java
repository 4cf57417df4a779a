// Stands in for ObjectBox (io.objectbox.query.QueryBuilder): collects the conditions (all joined by
// AND) and the descending orders a Query applies to the stored rows. String conditions ignore case.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each method adds a closure that reads the row's value under the property's id. A stored value of
 * the wrong type, or a missing one, fails the condition. A boolean is compared as 1 or 0, and a
 * Date as its epoch milliseconds. build copies both lists, so conditions added later do not change
 * a Query that was already built.
 */
public class QueryBuilder<T> {
    interface Condition {
        boolean matches(Map<Integer, Object> row);
    }

    private final Box<T> box;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Property> descendingOrders = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(final Property property, final String value) {
        return add(new Condition() {
            @Override
            public boolean matches(Map<Integer, Object> row) {
                Object stored = row.get(property.id);
                return stored instanceof String && ((String) stored).equalsIgnoreCase(value);
            }
        });
    }

    public QueryBuilder<T> equal(final Property property, final long value) {
        return add(new Condition() {
            @Override
            public boolean matches(Map<Integer, Object> row) {
                Object stored = row.get(property.id);
                return stored instanceof Number && ((Number) stored).longValue() == value;
            }
        });
    }

    public QueryBuilder<T> equal(Property property, boolean value) {
        return equal(property, value ? 1L : 0L);
    }

    public QueryBuilder<T> equal(Property property, Date value) {
        return equal(property, value.getTime());
    }

    public QueryBuilder<T> between(final Property property, final double value1, final double value2) {
        return add(new Condition() {
            @Override
            public boolean matches(Map<Integer, Object> row) {
                Object stored = row.get(property.id);
                return stored instanceof Number && ((Number) stored).doubleValue() >= value1
                        && ((Number) stored).doubleValue() <= value2;
            }
        });
    }

    public QueryBuilder<T> between(Property property, Date value1, Date value2) {
        return between(property, (double) value1.getTime(), (double) value2.getTime());
    }

    public QueryBuilder<T> in(final Property property, final long[] values) {
        return add(new Condition() {
            @Override
            public boolean matches(Map<Integer, Object> row) {
                Object stored = row.get(property.id);
                if (stored instanceof Number) {
                    for (long value : values) {
                        if (((Number) stored).longValue() == value) return true;
                    }
                }
                return false;
            }
        });
    }

    public QueryBuilder<T> contains(final Property property, final String value) {
        return add(new Condition() {
            @Override
            public boolean matches(Map<Integer, Object> row) {
                Object stored = row.get(property.id);
                return stored instanceof String
                        && ((String) stored).toLowerCase().contains(value.toLowerCase());
            }
        });
    }

    /** Conditions are always joined by AND, so this only reads well in a chain. */
    public QueryBuilder<T> and() {
        return this;
    }

    /** Orders by the property, highest first; a later order breaks ties of an earlier one. */
    public QueryBuilder<T> orderDesc(Property property) {
        descendingOrders.add(property);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), new ArrayList<>(descendingOrders));
    }

    private QueryBuilder<T> add(Condition condition) {
        conditions.add(condition);
        return this;
    }
}
