// Stand-in for the host platform: a data entity as a validator sees it.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Wraps one data entity of an operation.
 */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;

    /**
     * @param dataEntity the data entity
     */
    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /**
     * @return the data entity
     */
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * @return the value of a field of the data entity
     */
    public Object getValue(String name) {
        return dataEntity.get(name);
    }
}
