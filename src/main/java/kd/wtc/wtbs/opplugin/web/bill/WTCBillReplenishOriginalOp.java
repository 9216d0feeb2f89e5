/*
 * Fills in originalid on bills that lack one, so that a change bill carries the same originalid as
 * its parent. A non-change bill takes its own id. Change bills are grouped by entity type and
 * parent id, and the parents are queried per type. Each change bill then copies its parent's
 * originalid. These values are set on the operation's bills before the base implementation of
 * beginOperationTransaction is called.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCMaps;

/**
 * 补全单据的原单id：原单取自身id，变更单取其原单的原单id
 */
public class WTCBillReplenishOriginalOp extends HRDataBaseOp {

    /**
     * Entity types whose bills get originalid filled, each mapped to its category for the PARENT
     * field key. Batch leave types are not listed, so their bills are never filled here.
     */
    private static Map<String,WTCBillChangeEnum> map = new HashMap<>();

    static {
        //出差相关的
        map.put("wtam_busitripbill", WTCBillChangeEnum.BUSTRIP);
        map.put("wtam_busitripselfbill", WTCBillChangeEnum.BUSTRIP);
        map.put("wtam_busibillchange", WTCBillChangeEnum.BUSTRIP);
        map.put("wtam_busiselfbillchange", WTCBillChangeEnum.BUSTRIP);
        //加班
        map.put("wtom_otbillchange", WTCBillChangeEnum.OTAPPLY);
        map.put("wtom_otselfbillchange", WTCBillChangeEnum.OTAPPLY);
        map.put("wtom_overtimeapplybill", WTCBillChangeEnum.OTAPPLY);
        map.put("wtom_otbillself", WTCBillChangeEnum.OTAPPLY);
        //请假
        map.put("wtabm_vaapply", WTCBillChangeEnum.VACATION);
        map.put("wtabm_vaapplyself", WTCBillChangeEnum.VACATION);
        map.put("wtabm_vaupdate", WTCBillChangeEnum.VACATION);
        map.put("wtabm_vaupdateself", WTCBillChangeEnum.VACATION);
        //补签
        map.put("wtpm_supsignpc", WTCBillChangeEnum.SUP);
        map.put("wtpm_supsignpcchange", WTCBillChangeEnum.SUP);
        map.put("wtpm_supsignself", WTCBillChangeEnum.SUP);
        map.put("wtpm_supsignselfchange", WTCBillChangeEnum.SUP);

    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getPARENT());
        e.getFieldKeys().add("originalid");
        e.getFieldKeys().add(WTCBillChangeEnum.OTAPPLY.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.OTAPPLY.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.SUP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.SUP.getFILTER());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs ee) {
        // Both maps are keyed by entity type name, because each type's parents are queried through
        // that type's own service helper.
        Map<String,List<Long>> changeBillParentIds = new HashMap<>(4);
        Map<String,Map<Long,List<DynamicObject>>> changeBillDysMap = new HashMap<>(4);
        Arrays.stream(ee.getDataEntities()).forEach(dy ->{
            String dyTypeName = dy.getDataEntityType().getName();
            WTCBillChangeEnum billEnum = map.get(dyTypeName);
            // A non-zero originalid is kept, so running the operation again does not overwrite it.
            if (billEnum != null && dy.getLong("originalid") == 0)  {
                if (!dy.getBoolean("ischange")) {
                    dy.set("originalid",dy.getLong("id"));
                }else{
                    List<Long> parentIds = changeBillParentIds.get(dyTypeName);
                    // The parent id comes from the category's PARENT field, which
                    // onPreparePropertys loads for all four categories.
                    Long parentId = dy.getLong(billEnum.getPARENT());
                    if (WTCCollections.isEmpty(parentIds)) {
                        parentIds = new ArrayList<>();
                    }
                    parentIds.add(parentId);
                    changeBillParentIds.put(dyTypeName,parentIds);
                    Map<Long,List<DynamicObject>> parentMap = changeBillDysMap.get(dyTypeName);
                    if(WTCCollections.isEmpty(parentMap)){
                        parentMap = new HashMap<>(1);
                    }
                    // Keyed by parent id; change bills that share a parent are all kept and filled.
                    parentMap.computeIfAbsent(parentId, k -> new ArrayList<>()).add(dy);
                    changeBillDysMap.put(dyTypeName,parentMap);
                }
            }
        });
        // When no change bill in the batch needed a parent lookup, no query is made.
        if (WTCMaps.isNotEmpty(changeBillParentIds)) {
            changeBillParentIds.entrySet().forEach(entry -> {
                HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create(entry.getKey());
                DynamicObject[] dynamicObjects = serviceHelper.query("id,originalid", new QFilter("id", "in", entry.getValue()).toArray());
                Map<Long, List<DynamicObject>> dyMap = changeBillDysMap.get(entry.getKey());
                for (DynamicObject parent : dynamicObjects) {
                    // For example, two change bills whose parent 100 has originalid 50 both
                    // receive 50. A change bill whose parent is not returned by the query keeps
                    // originalid 0.
                    List<DynamicObject> dys = dyMap.get(parent.getLong("id"));
                    if (dys != null) {
                        dys.forEach(dy -> dy.set("originalid", parent.getLong("originalid")));
                    }
                }
            });
        }
        super.beginOperationTransaction(ee);
    }

}
