// Stand-in for the host platform: a query condition, applied by the in-memory data service.
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition "property = value" or "property in values"; a QFilter[] means all of them.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    /**
     * @param property the property, dotted names read through references
     * @param cp       "=" or "in"
     * @param value    the value, a collection for "in"
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * @return this condition as an array
     */
    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * @return whether the row meets the condition
     */
    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        if ("in".equalsIgnoreCase(cp)) {
            Object rowValue = actual;
            return ((Collection<?>) value).stream().anyMatch(candidate -> same(rowValue, candidate));
        }
        if ("=".equals(cp)) {
            return same(actual, value);
        }
        // Only "=" and "in" are handled here, and any other operator throws, unlike the platform's
        // QFilter, which accepts more comparisons.
        throw new UnsupportedOperationException("QFilter stand-in: " + cp);
    }

    private static boolean same(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return ((Number) actual).longValue() == ((Number) expected).longValue();
        }
        return Objects.equals(actual, expected);
    }
}
