// Stand-in for the host platform: a data entity as a property bag typed by its entity type.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A record or an entry row: values by property name. An absent value reads as 0, false or null;
 * a dotted name ("creator.id") reads through the referenced object.
 */
public class DynamicObject extends DataEntityBase {

    private final DynamicObjectType dynamicObjectType;

    private final Map<String, Object> values = new HashMap<>();

    /**
     * @param dynamicObjectType the entity type or entry type of this object
     */
    public DynamicObject(DynamicObjectType dynamicObjectType) {
        this.dynamicObjectType = dynamicObjectType;
    }

    /**
     * @return the type of this object
     */
    public DynamicObjectType getDataEntityType() {
        return dynamicObjectType;
    }

    /**
     * @return the type of this object
     */
    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    @Override
    public Object getPkValue() {
        return get("id");
    }

    /**
     * @return the value of the property, read through references for a dotted name
     */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        Object ref = values.get(name.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
    }

    /**
     * Sets the value of the property.
     */
    public void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * @return the value as a long, 0 when absent
     */
    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    /**
     * @return the value as an int, 0 when absent
     */
    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    /**
     * @return the value as a boolean, false when absent
     */
    public boolean getBoolean(String name) {
        Object value = get(name);
        return value != null && (Boolean) value;
    }

    /**
     * @return the value as a string, null when absent
     */
    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    /**
     * @return the value as a date, null when absent
     */
    public Date getDate(String name) {
        return (Date) get(name);
    }

    /**
     * @return the referenced object, null when absent
     */
    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /**
     * @return the rows of the entry, an empty collection kept on this object when there are none
     */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
    }

    /**
     * @return the entry collections held by this object; the host walks them to give ids to new rows
     */
    public List<DynamicObjectCollection> getEntryCollections() {
        return values.values().stream().filter(DynamicObjectCollection.class::isInstance)
                .map(DynamicObjectCollection.class::cast).collect(Collectors.toList());
    }

    /**
     * @return a deep copy of this object, with copies of its entry rows and referenced objects
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(dynamicObjectType);
        values.forEach((name, value) -> copy.values.put(name, copyValue(value)));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy();
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy()));
            return rows;
        }
        return value;
    }
}
