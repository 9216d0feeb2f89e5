// Stand-in for the host platform: the arguments of the event after the transaction.
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The operation key and the data entities that passed validation.
 */
public class AfterOperationArgs extends BeginOperationTransactionArgs {

    /**
     * @param operationKey the operation key
     * @param dataEntities the data entities that passed validation
     */
    public AfterOperationArgs(String operationKey, DynamicObject[] dataEntities) {
        super(operationKey, dataEntities);
    }
}
