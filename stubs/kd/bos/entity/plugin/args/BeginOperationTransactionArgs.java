// Stand-in for the host platform: the arguments of an operation's transaction events.
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The operation key and the data entities that passed validation.
 */
public class BeginOperationTransactionArgs {

    private final String operationKey;

    private final DynamicObject[] dataEntities;

    /**
     * @param operationKey the operation key
     * @param dataEntities the data entities that passed validation
     */
    public BeginOperationTransactionArgs(String operationKey, DynamicObject[] dataEntities) {
        this.operationKey = operationKey;
        this.dataEntities = dataEntities;
    }

    /**
     * @return the operation key
     */
    public String getOperationKey() {
        return operationKey;
    }

    /**
     * @return the data entities that passed validation
     */
    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }
}
