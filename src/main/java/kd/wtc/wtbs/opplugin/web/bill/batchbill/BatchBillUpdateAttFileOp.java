/*
 * Before the transaction commits, points each entry's attendance file version field at the version
 * that BillCommonService returns as the top one for that entry's attendance file. It first
 * collects the distinct attendance file ids of all entries in all bills. It then makes one lookup,
 * with the authority field, app and entity set in a UnifyBillApplyAttr, and finally walks the
 * entries again. Entries whose version id differs from the looked-up one get a new wtp_attfilebase
 * object that carries only id, boid, textname and personnum.
 */
package kd.wtc.wtbs.opplugin.web.bill.batchbill;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.third.collect.Sets;

public class BatchBillUpdateAttFileOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        updateAttFileVersion(dataEntities);

    }

    private void updateAttFileVersion(DynamicObject[] dataEntities) {
        // A set, so an attendance file shared by several entries or bills is looked up only once.
        Set<Long> attFileBoIds = Sets.newHashSetWithExpectedSize(16);
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObjectCollection entryColl = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryDy : entryColl) {
                long attFileBoId = entryDy.getLong("attfile.id");
                attFileBoIds.add(attFileBoId);
            }
        }
        String entityNumber = "wtabm_batchvaapply";
        OperateOption option = getOption();
        // The app id comes from the operation options and, together with the fixed entity number,
        // sets the scope of the authority check on attfilebasef7.
        String appId = BillCommonService.getInstance().getAppIdFromOp(option);
        UnifyBillApplyAttr applyAttr = new UnifyBillApplyAttr();
        applyAttr.setAttFileAuthField("attfilebasef7");
        applyAttr.setAttFileF7AuthAppId(appId);
        applyAttr.setAttFileF7AuthEntity(entityNumber);
        String queryProp = "id,boid,textname,personnum";
        Map<Long, DynamicObject> attFileBoTopMap = BillCommonService.getInstance().getAttFileBoTop1(attFileBoIds, applyAttr, queryProp);


        HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create("wtp_attfilebase");
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObjectCollection entryColl = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryDy : entryColl) {
                long attFileBoId = entryDy.getLong("attfile.id");
                long attFileVId = entryDy.getLong("attfilebasef7.id");
                DynamicObject attFileVersion = attFileBoTopMap.get(attFileBoId);
                // Leaves the entry alone when no version was found for its file or when it already
                // points at that version.
                if (attFileVersion != null && attFileVId != attFileVersion.getLong("id")) {
                    // Only the four queried fields are copied onto the new object; it is given the
                    // id of the found version.
                    DynamicObject emptyAttFileDy = serviceHelper.generateEmptyDynamicObject();
                    emptyAttFileDy.set("id", attFileVersion.getLong("id"));
                    emptyAttFileDy.set("boid", attFileVersion.getLong("boid"));
                    emptyAttFileDy.set("textname", attFileVersion.get("textname"));
                    emptyAttFileDy.set("personnum", attFileVersion.get("personnum"));
                    entryDy.set("attfilebasef7", emptyAttFileDy);
                }
            }
        }
    }
}
