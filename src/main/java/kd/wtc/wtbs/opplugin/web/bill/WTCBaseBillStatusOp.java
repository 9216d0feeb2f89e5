/*
 * Operation plugin that, after an operation's transaction, writes an audit status code onto each
 * processed bill and saves it. The code is chosen by the operation key. The audit status field is
 * loaded beforehand so it can be set and saved.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import java.util.Arrays;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 单据公共操作的操作插件，用于设置单据审核状态：审核中，审核不通过，已驳回
 *
 */
@Deprecated
public class WTCBaseBillStatusOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Adds auditstatus to the loaded fields so the later set and save can work on it.
        e.getFieldKeys().add("auditstatus");//审核状态
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String operationKey = e.getOperationKey();
        Arrays.stream(e.getDataEntities()).forEach(dynamic -> {
            // One helper per bill, bound to that bill's own entity name and used to save it.
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(dynamic.getDataEntityType().getName());
            //审核中,审核不通过,驳回
            switch(operationKey) {
                case "refuse":
                    dynamic.set("auditstatus", "E");
                    break;
                case "inaudit":
                    dynamic.set("auditstatus", "D");
                    break;
                case "reject":
                    dynamic.set("auditstatus", "G");
                    break;
                // Other operation keys leave the status unchanged, but the bill is still saved
                // below.
                default:break;
            }
            serviceHelper.saveOne(dynamic);
        });

    }
}
