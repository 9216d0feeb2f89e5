// Stand-in for the host platform: the data service of an entity, an in-memory store shared in the JVM.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Stores copies of the rows of one entity by id and returns copies marked as loaded from the
 * database. The selects strings are taken but every field of a row is returned.
 */
public class HRBaseServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private static final AtomicLong IDS = new AtomicLong(1_000_000L);

    private final String entityName;

    /**
     * @param entityName the entity served
     */
    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /**
     * @return the data service of the entity
     */
    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    /**
     * Gives a new id to the object and to each of its entry rows whose id is 0.
     */
    public static void assignIds(DynamicObject dataEntity) {
        if (dataEntity.getLong("id") == 0L) {
            dataEntity.set("id", IDS.incrementAndGet());
        }
        dataEntity.getEntryCollections().forEach(rows -> rows.forEach(HRBaseServiceHelper::assignIds));
    }

    /**
     * @return the entity served
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * @return an empty object of the entity's registered type
     */
    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
    }

    /**
     * @return the rows that meet all filters
     */
    public DynamicObject[] query(QFilter[] filters) {
        return table().values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .map(HRBaseServiceHelper::loaded).toArray(DynamicObject[]::new);
    }

    /**
     * @return the rows that meet all filters
     */
    public DynamicObject[] query(String selects, QFilter[] filters) {
        return query(filters);
    }

    /**
     * @return the row of the id, null when there is none
     */
    public DynamicObject queryOne(String selects, Object pk) {
        DynamicObject row = table().get(((Number) pk).longValue());
        return row == null ? null : loaded(row);
    }

    /**
     * @return the rows that meet all filters
     */
    public DynamicObjectCollection queryOriginalCollection(String selects, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Arrays.asList(query(filters)));
        return rows;
    }

    /**
     * @return the rows of the ids that exist
     */
    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return Arrays.stream(pks).map(pk -> queryOne(null, pk)).filter(row -> row != null)
                .toArray(DynamicObject[]::new);
    }

    /**
     * Stores the rows, giving new ids to new rows.
     */
    public void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            assignIds(dataEntity);
            table().put(dataEntity.getLong("id"), dataEntity.copy());
        }
    }

    /**
     * Stores the row, giving it a new id when it is new.
     *
     * @return the row's id
     */
    public Object saveOne(DynamicObject dataEntity) {
        save(new DynamicObject[]{dataEntity});
        return dataEntity.getPkValue();
    }

    /**
     * Stores the rows.
     */
    public void update(DynamicObject[] dataEntities) {
        save(dataEntities);
    }

    /**
     * Removes the rows that meet all filters.
     */
    public void deleteByFilter(QFilter[] filters) {
        table().values().removeIf(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)));
    }

    private Map<Long, DynamicObject> table() {
        return TABLES.computeIfAbsent(entityName, key -> new LinkedHashMap<>());
    }

    private static DynamicObject loaded(DynamicObject row) {
        DynamicObject copy = row.copy();
        copy.getDataEntityState().setFromDatabase(true);
        return copy;
    }
}
