/*
 * Resets the change flag on the original bills that change bills point to when a change bill's
 * workflow approval is rejected. onPreparePropertys loads each category's flag and parent-link
 * fields onto the incoming bills. endOperationTransaction then collects their parent ids, queries
 * those parents, flips the flag and saves them. For batch categories, handleBatchBill also resets
 * the row-level flag on each entry of the parent. All bills in one call must share a single entity
 * type that KEYS maps to a category.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;

/**
 * 变更单工作流驳回的时候，修改原单字段
 */
public class WTCBillChangeWfAuditNoPassOp extends HRDataBaseOp {
    /**
     * Maps an entity type name to its change category, whose field keys and flag value drive the
     * reset. The original and change bill types of a category share one category, and a type
     * missing from the map makes the operation fail.
     */
    private static final Map<String, WTCBillChangeEnum> KEYS = new HashMap<>();

    static {
        //出差
        KEYS.put("wtam_busitripbill", WTCBillChangeEnum.BUSTRIP);
        KEYS.put("wtam_busitripselfbill", WTCBillChangeEnum.BUSTRIP);
        KEYS.put("wtam_busibillchange", WTCBillChangeEnum.BUSTRIP);
        KEYS.put("wtam_busiselfbillchange", WTCBillChangeEnum.BUSTRIP);
        //假期
        KEYS.put("wtabm_vaupdate", WTCBillChangeEnum.VACATION);
        KEYS.put("wtabm_vaupdateself", WTCBillChangeEnum.VACATION);
        KEYS.put("wtabm_vaapply", WTCBillChangeEnum.VACATION);
        KEYS.put("wtabm_vaapplyself", WTCBillChangeEnum.VACATION);
        //加班
        KEYS.put("wtom_otbillchange", WTCBillChangeEnum.OTAPPLY);
        KEYS.put("wtom_otselfbillchange", WTCBillChangeEnum.OTAPPLY);
        KEYS.put("wtom_overtimeapplybill", WTCBillChangeEnum.OTAPPLY);
        KEYS.put("wtom_otbillself", WTCBillChangeEnum.OTAPPLY);
        //补签
        KEYS.put("wtpm_supsignpc", WTCBillChangeEnum.SUP);
        KEYS.put("wtpm_supsignpcchange", WTCBillChangeEnum.SUP);
        KEYS.put("wtpm_supsignself", WTCBillChangeEnum.SUP);
        KEYS.put("wtpm_supsignselfchange", WTCBillChangeEnum.SUP);
        //批量请假
        KEYS.put("wtabm_batchvaapply", WTCBillChangeEnum.BATCHVA);
        KEYS.put("wtabm_batchvaupdate", WTCBillChangeEnum.BATCHVA);
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Every category's fields are loaded whatever entity runs the operation, so reading the
        // PARENT key in endOperationTransaction finds a value.
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getPARENT());
        e.getFieldKeys().add("billstatus");
        e.getFieldKeys().add("auditstatus");
        e.getFieldKeys().add(WTCBillChangeEnum.OTAPPLY.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.OTAPPLY.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.SUP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.SUP.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.BATCHVA.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.BATCHVA.getFILTER());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs ee) {
        DynamicObject[] dataEntities = ee.getDataEntities();
        if (dataEntities.length == 0) {
            return;
        }
        Set<String> entityNameSet = new HashSet<>(16);
        for (DynamicObject dataEntity : dataEntities) {
            entityNameSet.add(dataEntity.getDataEntityType().getName());
        }
        // One category and one service helper serve the whole batch, so mixed entity types are
        // rejected rather than handled with the wrong field keys.
        if (entityNameSet.size() > 1) {
            //不支持不同的元数据类型。
            throw new KDBizException(ResManager.loadKDString("不支持不同的元数据类型。",
                    "WTCBillChangeWfAuditNoPassOp_0", "wtc-wtbs-opplugin",
                    new Object[0]));
        }
        Set<Long> parentIds = new HashSet<>(16);
        WTCBillChangeEnum wtcBillChangeEnum = KEYS.get(dataEntities[0].getDataEntityType().getName());
        if (wtcBillChangeEnum == null) {
            //该实体类型不支持。
            throw new KDBizException(ResManager.loadKDString("该实体类型不支持。",
                    "WTCBillChangeWfAuditNoPassOp_1", "wtc-wtbs-opplugin",
                    new Object[0]));
        }
        String entityName = dataEntities[0].getDataEntityType().getName();
        // Parents are queried and saved through the same entity type as the incoming bills.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        for (DynamicObject dataEntity : dataEntities) {
            long parentId = dataEntity.getLong(wtcBillChangeEnum.getPARENT());
            // A zero parent id means no original is linked, so it is skipped; the set merges
            // shared parents, so bills with parents 100, 100 and 0 give {100}.
            if (parentId != 0) {
                parentIds.add(parentId);
            }
        }
        // Batch categories also fetch the row flag, giving FILTER,entryentity.<entry FILTER>, so
        // handleBatchBill can read and set it.
        String queryProperties=wtcBillChangeEnum.isBatch()? wtcBillChangeEnum.getFILTER()+","+"entryentity"
                +"."+wtcBillChangeEnum.getEntryBill().getFILTER():wtcBillChangeEnum.getFILTER();
        DynamicObject[] parentDyArr = serviceHelper.query(queryProperties,
                new QFilter[]{new QFilter("id", "in", parentIds)});
        for (DynamicObject parentDy : parentDyArr) {
            boolean isHaveChange = parentDy.getBoolean(wtcBillChangeEnum.getFILTER());
            // Only a parent whose flag equals the category's VALUE is changed: with VALUE true, a
            // parent holding true becomes false, while one already false is left alone.
            if (isHaveChange == wtcBillChangeEnum.getVALUE()) {
                parentDy.set(wtcBillChangeEnum.getFILTER(), !wtcBillChangeEnum.getVALUE());
                handleBatchBill(wtcBillChangeEnum, parentDy);
            }
        }
        // Every queried parent is saved, including those whose flag was not changed.
        serviceHelper.save(parentDyArr);
    }

    /**
     * 批量单据时，同时还原分录上的变更标识
     * @param wtcBillChangeEnum 单据变更类型
     * @param parentDynObj 原单
     */
    private void handleBatchBill(WTCBillChangeEnum wtcBillChangeEnum, DynamicObject parentDynObj) {
        if(wtcBillChangeEnum.isBatch()){
            WTCBillChangeEnum entryBillEnum = wtcBillChangeEnum.getEntryBill();
            //遍历分录的值
            for (DynamicObject entry : parentDynObj.getDynamicObjectCollection("entryentity")) {
                boolean isHaveChange = entry.getBoolean(entryBillEnum.getFILTER());
                // Each row follows the same rule as the header: only a flag equal to the entry
                // category's VALUE is set to its negation.
                if (isHaveChange == entryBillEnum.getVALUE()) {
                    entry.set(entryBillEnum.getFILTER(), !entryBillEnum.getVALUE());
                }
            }
        }
    }
}
