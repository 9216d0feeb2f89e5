// Stand-in for the host platform: the base of an op plug-in; its own hooks do nothing.
package kd.hr.hbp.opplugin.web;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/**
 * An op plug-in: the host calls its hooks in the order of an operation.
 */
public class HRDataBaseOp {

    /**
     * The type of the entity operated on.
     */
    protected MainEntityType billEntityType;

    /**
     * The operation's option.
     */
    protected OperateOption operateOption;

    /**
     * Hands the operation to the plug-in; the host calls this first.
     */
    public void initialize(MainEntityType billEntityType, OperateOption operateOption) {
        this.billEntityType = billEntityType;
        this.operateOption = operateOption;
    }

    /**
     * @return the operation's option
     */
    public OperateOption getOption() {
        return operateOption;
    }

    /**
     * Names the fields to load.
     */
    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    /**
     * Adds validators.
     */
    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    /**
     * Runs in the transaction before the save or delete.
     */
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    /**
     * Runs in the transaction after the save or delete.
     */
    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }

    /**
     * Runs after the transaction.
     */
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
