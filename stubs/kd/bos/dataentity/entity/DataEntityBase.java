// Stand-in for the host platform: the base of a data entity.
package kd.bos.dataentity.entity;

/**
 * A data entity with a primary key and a state.
 */
public abstract class DataEntityBase {

    private final DataEntityState dataEntityState = new DataEntityState();

    /**
     * @return the primary key
     */
    public abstract Object getPkValue();

    /**
     * @return the entity's state
     */
    public DataEntityState getDataEntityState() {
        return dataEntityState;
    }
}
