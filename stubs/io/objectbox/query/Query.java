// Stands in for ObjectBox (io.objectbox.query.Query): runs its conditions against the rows stored at
// the time of each call.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Each find, count or remove runs the conditions against the rows the box returns at that call,
 * keeps only rows that pass all of them, and then sorts them by the descending orders.
 * Collections.sort is stable, so rows that tie keep the order the box gave them. Matching rows are
 * turned back into objects through the box.
 */
public class Query<T> {
    private final Box<T> box;
    private final List<QueryBuilder.Condition> conditions;
    private final List<Property> descendingOrders;

    Query(Box<T> box, List<QueryBuilder.Condition> conditions, List<Property> descendingOrders) {
        this.box = box;
        this.conditions = conditions;
        this.descendingOrders = descendingOrders;
    }

    public List<T> find() {
        return find(0, 0);
    }

    /** Skips offset matches and returns at most limit of the rest (all of them when limit is 0). */
    public List<T> find(long offset, long limit) {
        List<T> result = new ArrayList<>();
        List<Map<Integer, Object>> rows = matchingRows();
        for (long i = offset; i < rows.size() && (limit == 0 || i < offset + limit); i++) {
            result.add(box.internalRead(rows.get((int) i)));
        }
        return result;
    }

    public T findFirst() {
        List<T> first = find(0, 1);
        return first.isEmpty() ? null : first.get(0);
    }

    public long count() {
        return matchingRows().size();
    }

    /** Removes every matching object and returns how many there were. */
    public long remove() {
        List<Map<Integer, Object>> rows = matchingRows();
        for (Map<Integer, Object> row : rows) {
            box.remove(box.internalIdOf(row));
        }
        return rows.size();
    }

    private List<Map<Integer, Object>> matchingRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        for (Map<Integer, Object> row : box.internalRows()) {
            boolean matches = true;
            for (QueryBuilder.Condition condition : conditions) {
                matches &= condition.matches(row);
            }
            if (matches) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<Map<Integer, Object>>() {
            @Override
            public int compare(Map<Integer, Object> a, Map<Integer, Object> b) {
                for (Property property : descendingOrders) {
                    int c = compareValues(b.get(property.id), a.get(property.id));
                    if (c != 0) return c;
                }
                return 0;
            }
        });
        return rows;
    }

    /** Null sorts lowest; strings ignore case; numbers by value. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof String) return ((String) a).compareToIgnoreCase((String) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return 0;
    }
}
