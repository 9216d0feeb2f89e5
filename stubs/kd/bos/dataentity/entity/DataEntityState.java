// Stand-in for the host platform: the state of a data entity.
package kd.bos.dataentity.entity;

/**
 * Whether a data entity was loaded by the data service.
 */
public class DataEntityState {

    private boolean fromDatabase;

    /**
     * @return true for what the data service loaded
     */
    public boolean getFromDatabase() {
        return fromDatabase;
    }

    /**
     * Marks the entity as loaded by the data service or not.
     */
    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }
}
