/*
 * Blocks creating a change bill when the bill it changes, held in "parent", is no longer the
 * newest bill. validate collects the nonzero parent ids and loads id and isnewbill for them in one
 * query. It then flags each entity not yet saved whose parent has isnewbill false.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;

/**
 * <p>概要，WTC申请单变更 操作校验器
 */
public class WTCBillApplyChangeValidator extends AbstractValidator {

    @Override
    public void validate() {
        //重复变更校验：原单已非最新单据时不允许新建变更单
        Map<Long, Boolean> idAndIsNew = new HashMap<>(16);
        Set<Long> parentIdSet = new HashSet<>(16);
        if(getDataEntities().length==0){
            return;
        }
        // The entity type of the first entity names the table queried, so every parent is looked
        // up in that one type.
        String entity = getDataEntities()[0].getDataEntity().getDataEntityType().getName();
        for (ExtendedDataEntity dataEntity : getDataEntities()){
            long parentId = dataEntity.getDataEntity().getLong("parent");
            if(parentId!=0L){
                parentIdSet.add(parentId);
            }
        }
        // With no parent ids there is nothing to query, so no entity can fail.
        if(parentIdSet.size()==0){
            return;
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entity);
        DynamicObject[] queryObj = serviceHelper.query("id,isnewbill",
                // 查询条件
                new QFilter("id", "in", parentIdSet).toArray());
        for (DynamicObject dynamicObject : queryObj) {
            idAndIsNew.put(dynamicObject.getLong("id"), dynamicObject.getBoolean("isnewbill"));
        }
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // Only entities not loaded from the database are checked, so re-saving an existing
            // change bill is not rejected.
            boolean fromDatabase = dataEntity.getDataEntity().getDataEntityState().getFromDatabase();
            if (!fromDatabase) {
                DynamicObject dynamicObject = dataEntity.getDataEntity();
                long parentId = dynamicObject.getLong("parent");
                if(parentId==0L) {
                    continue;
                }
                // A parent missing from the query result gives null and passes. Only an explicit
                // false adds the error.
                Boolean isNew = idAndIsNew.get(parentId);
                if(isNew!=null&&!isNew){
                    addErrorMessage(dataEntity, BillUnifyKDStringHelper.changeRepeat(""));
                }
            }
        }
    }
}
