/*
 * Before an operation, replaces the file version on each bill with the one returned within the
 * caller's file permission, and rejects bills for which no version comes back. validate runs the
 * base checks and then checkAttfileChange, which makes one getAttFileBoTop1 call for the whole
 * batch, keyed by attfile id. Bills without attfilebasef7 are skipped in both of its passes. The
 * replacement is written into the bill entity itself, so later steps of the same operation see the
 * new version.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * @Description  单据表头档案版本及档案权限校验器
 */
public class WTCBillUpdateAttfileValidator extends HRCoreBaseBillValidator{

    private static final Log LOG = LogFactory.getLog(WTCBillUpdateAttfileValidator.class);

    @Override
    public void validate() {
        super.validate();
        checkAttfileChange();
    }

    /**
     * Collects the attfile ids of all bills that refer to a file version and fetches one version
     * per id within the caller's file permission. The bill's attfilebasef7 is then moved to that
     * version, with a warning if it changed. An error is added when no version comes back.
     */
    private void checkAttfileChange(){
        Set<Long> attFileBoSet = WTCCollections.modifiableEmptySet();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject formEntity = dataEntity.getDataEntity();

            Object attFileDy = formEntity.get("attfilebasef7");
            if (attFileDy == null) {
                continue;
            }
            // Bills that share an attfile id collapse into one set entry, so each id is queried
            // only once.
            long attfileBo = formEntity.getLong("attfile.id");
            attFileBoSet.add(attfileBo);
        }
        BillCommonService billCommonService = new BillCommonService();
        String name = this.getEntityKey();
        // For this one entity key, permission is checked against wtpm_supsignpcqueryconf instead
        // of the bill's own entity.
        if("wtpm_supsignpc".equals(name)){
            name = "wtpm_supsignpcqueryconf";
        }
        OperateOption option = this.getOption();
        String appId = BillCommonService.getInstance().getAppIdFromOp(option);
        UnifyBillApplyAttr applyAttr = new UnifyBillApplyAttr();
        // Permission is evaluated as for the attfilebasef7 F7 field, in the app and entity
        // resolved above.
        applyAttr.setAttFileAuthField("attfilebasef7");
        applyAttr.setAttFileF7AuthAppId(appId);
        applyAttr.setAttFileF7AuthEntity(name);
        Map<Long, DynamicObject> attFileVersionMap = billCommonService.getAttFileBoTop1(attFileBoSet, applyAttr,
                WTCStringUtils.joinOnComma(AttFileQueryParam.baseProperties,"attperson"));
        Map<String, String> variables = this.getOption().getVariables();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject formEntity = dataEntity.getDataEntity();
            // Bills with no file version are left out, as in the loop above.
            if (formEntity.get("attfilebasef7") == null) {
                continue;
            }
            String billNo = formEntity.getString("billno");
            long attfile = formEntity.getLong("attfilebasef7.id");
            long attfileBo = formEntity.getLong("attfile.id");
            // A null here means no version came back for this attfile id, which the else branch
            // reports as missing permission.
            DynamicObject attFileVersion = attFileVersionMap.get(attfileBo);
            if (attFileVersion != null){
                Long newAttfile = attFileVersion.getLong("id");
                // Example: the bill holds version 101 and the lookup returns 105. Both the
                // reference and its _id field are set to 105, so the two stay in step.
                if (!newAttfile.equals(attfile)) {
                    dataEntity.getDataEntity().set("attfilebasef7", newAttfile);
                    dataEntity.getDataEntity().set("attfilebasef7"+"_id", newAttfile);
                    String tipsInfo = ResManager.loadKDString("最新档案版本已发生变更", "WTCBillUpdateAttfileValidator_01", "wtc-wtbs-opplugin");
                    // From a bill list the version is still replaced but no warning is added; the
                    // continue skips only the message.
                    if (variables != null && variables.containsKey("BILL_LIST_OP") && HRStringUtils.equals(variables.get("BILL_LIST_OP"), "BILL_LIST_OP_TRUE")) {
                        continue;
                    }
                    addMessage(dataEntity, tipsInfo, ErrorLevel.Warning);
                }
            } else {
                // The message depends on whether the bill was loaded from the database. A stored
                // bill gets a message naming its bill number, and a new bill gets a generic one.
                boolean fromDatabase = dataEntity.getDataEntity().getDataEntityState().getFromDatabase();
                String tip = ResManager.loadKDString("你没有单据%s的档案权限。", "WTCBillUpdateAttfileValidator_02", "wtc-wtbs-opplugin", billNo);
                if (!fromDatabase) {
                    tip = ResManager.loadKDString("您没有权限访问该档案。", "WTCBillSelfAttFileAuthValidator_3", "wtc-wtbs-opplugin");
                }
                addErrorMessage(dataEntity, tip);
            }
        }
    }

}
