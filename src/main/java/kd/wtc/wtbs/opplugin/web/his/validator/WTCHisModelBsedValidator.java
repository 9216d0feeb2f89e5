/*
 * Rejects bills whose effective date bsed is earlier than the firstbsed of any referenced
 * history-model base data. For each configured field found as a base-data property, it gathers the
 * referenced ids across all bills, fetches id and firstbsed in one query per field, and compares
 * each bill's bsed with the fetched value. Header fields are checked once per bill; entry fields
 * are checked per row against the bill's header bsed. Each failure adds an error message to its
 * bill.
 */
package kd.wtc.wtbs.opplugin.web.his.validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.constants.WTCBaseKDString;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * 校验单据中的历史模型字段，生效日期不应早于历史模型基础资料中的首次生效日期
 */
public class WTCHisModelBsedValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(WTCHisModelBsedValidator.class);

    /**
     * 历史模型字段
     */
    private final Set<String> hisModelFields = new LinkedHashSet<>();


    public WTCHisModelBsedValidator() {
        super();
    }

    public WTCHisModelBsedValidator(Collection<String> hisModelFields) {
        this.hisModelFields.addAll(hisModelFields);
    }


    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        // There is nothing to check with no bills or no configured fields, e.g. when the
        // no-argument constructor is used and addHisModelFields is never called.
        if (extendedDataEntities.length <= 0 || WTCCollections.isEmpty(hisModelFields)) {
            return;
        }
        // The first bill's type is taken as the type of the whole batch.
        MainEntityType mainEntityType = (MainEntityType) extendedDataEntities[0].getDataEntity().getDataEntityType();
        Map<String, IDataEntityProperty> allFields = mainEntityType.getAllFields();
        for (String hisModelField : hisModelFields) {
            IDataEntityProperty property = allFields.get(hisModelField);
            // Names missing from the type give null and fail this test, so they are skipped
            // without an error.
            if (property instanceof BasedataProp) {
                validateHisModelBsed(mainEntityType, hisModelField, property);
            }

        }

    }

    private void validateHisModelBsed(MainEntityType mainEntityType, String hisModelField, IDataEntityProperty property) {
        // The property's parent decides the case: the main type itself means a header field, and a
        // type whose parent is the main type means an entry field; fields nested deeper match
        // neither branch.
        if (property.getParent() == mainEntityType) { // 主表字段
            Set<Long> basedataIdSet = Arrays.stream(getDataEntities())
                    .map(ExtendedDataEntity::getDataEntity)
                    .map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, hisModelField))
                    .collect(Collectors.toSet());
            String baseEntityId = ((BasedataProp) property).getBaseEntityId();
            Map<Long, DynamicObject> dataDyMap = queryEntityData(basedataIdSet, baseEntityId);
            for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
                DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                Date bsed = dataEntity.getDate("bsed");
                validateBsed(mainEntityType, hisModelField, property, dataDyMap, extendedDataEntity, dataEntity, bsed);
            }
        } else if (property.getParent() != null && property.getParent().getParent() == mainEntityType) { // 单据体字段
            // Ids from every row of the entry across all bills feed a single query.
            Set<Long> basedataIdSet = Arrays.stream(getDataEntities())
                    .map(ExtendedDataEntity::getDataEntity)
                    .flatMap(dy -> dy.getDynamicObjectCollection(property.getParent().getName()).stream())
                    .map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, hisModelField))
                    .collect(Collectors.toSet());
            String baseEntityId = ((BasedataProp) property).getBaseEntityId();
            Map<Long, DynamicObject> dataDyMap = queryEntityData(basedataIdSet, baseEntityId);
            for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
                DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                Date bsed = dataEntity.getDate("bsed");
                DynamicObjectCollection entryDyColl = dataEntity.getDynamicObjectCollection(property.getParent().getName());
                for (DynamicObject entryDy : entryDyColl) {
                    // Each row is compared with its bill's header bsed, and any error is attached
                    // to the owning bill.
                    validateBsed(mainEntityType, hisModelField, property, dataDyMap, extendedDataEntity, entryDy, bsed);
                }
            }
        }
    }

    private void validateBsed(MainEntityType mainEntityType, String hisModelField, IDataEntityProperty property, Map<Long, DynamicObject> dataDyMap, ExtendedDataEntity extendedDataEntity, DynamicObject dataEntity, Date bsed) {
        long baseDataId = WTCDynamicObjectUtils.getBaseDataId(dataEntity, hisModelField);
        DynamicObject hisModelDy = dataDyMap.get(baseDataId);
        // Ids with no fetched row are not checked.
        if (hisModelDy != null) {
            Date firstBsed = hisModelDy.getDate("firstbsed");
            // A null on either side passes and equal dates pass; only a firstbsed later than bsed
            // fails, e.g. firstbsed one day after bsed makes compareTo return a positive value and
            // adds an error.
            if (firstBsed != null && bsed != null && firstBsed.compareTo(bsed) > 0) {
                String illegalBsedTip = WTCBaseKDString.getIllegalBsedTip(property.getDisplayName().getLocaleValue(),
                        mainEntityType.getDisplayName().getLocaleValue());
                // An entry row whose type has a seq property gets its entry name and row number
                // put in front of the tip, e.g. seq 3 formatted by getEntryRowFmt.
                if (dataEntity.getDataEntityType().getParent() == mainEntityType && dataEntity.getDataEntityType().getProperties().get("seq") != null) { // 单据体校验，补充提示信息
                    illegalBsedTip = dataEntity.getDataEntityType().getDisplayName().getLocaleValue() + WTCBaseKDString.getEntryRowFmt(dataEntity.getInt("seq")) + illegalBsedTip;
                }
                addErrorMessage(extendedDataEntity, illegalBsedTip);
            }
        }
    }

    private Map<Long, DynamicObject> queryEntityData(Set<Long> basedataIdSet, String baseEntityId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(baseEntityId);
        DynamicObjectCollection dyColl = helper.queryOriginalCollection("id,firstbsed", new QFilter[]{new QFilter("id", "in", basedataIdSet)});
        // Duplicate ids keep the later row; keys are the long ids that validateBsed looks up.
        return dyColl.stream().collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity(), (o1, o2) -> o2));
    }

    /**
     * Adds more field names after construction; names already present are ignored by the set.
     */
    public void addHisModelFields(String... hisModelFields) {
        this.hisModelFields.addAll(Arrays.asList(hisModelFields));
    }
}
