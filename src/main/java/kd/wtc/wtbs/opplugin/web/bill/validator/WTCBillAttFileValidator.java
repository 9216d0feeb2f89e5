/*
 * Flags bills whose linked attendance file is no longer effective. validate asks the common
 * service for a map from attendance file id to file number covering the discarded files. It then
 * looks up each bill's attfile id, and a nonempty number yields an error naming the bill type and
 * that number. getBillName derives the bill type name from the entity name.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;

/**
 * <p>概要，WTC单据—考勤档案校验
 * 单据关联的考勤档案已不生效时，给出错误提示。
 */
public class WTCBillAttFileValidator extends AbstractValidator {

    @Override
    public void validate() {
        if (getDataEntities() == null || getDataEntities().length <= 0) {
            return;
        }
        Map<Long, String> discardAttFileBoIdMap = BillCommonService.getInstance().getDiscardAttFileBoId(getDataEntities());


        String billName = getBillName();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject formEntity = dataEntity.getDataEntity();
            DynamicObject attfile = formEntity.getDynamicObject("attfile");
            // Files absent from the map give null, which isNotEmpty treats as still effective.
            String attFileNumber = discardAttFileBoIdMap.get(attfile.getLong("id"));
            if (HRStringUtils.isNotEmpty(attFileNumber)) {
                addErrorMessage(dataEntity, BillUnifyKDStringHelper.notEffAttFile(billName,attFileNumber));
            }
        }
    }

    private String getBillName() {
        // Only the first entity's type is read, so the whole batch gets one bill name.
        String entityId = getDataEntities()[0].getDataEntity().getDynamicObjectType().getName();
        // Takes the prefix before the first underscore; for example "wtabm_x" gives "wtabm", which
        // maps to the vacation bill name.
        String appNumber = StringUtils.substring(entityId, 0, StringUtils.indexOf(entityId, "_"));
        String billName = "";
        if (StringUtils.equals(appNumber, "wtam")) {
            billName = BillTypeEnum.EVECTIONBILL.getBillName();
        } else if (StringUtils.equals(appNumber, "wtabm")) {
            billName = BillTypeEnum.VACATIONBILL.getBillName();
        } else if (StringUtils.equals(appNumber, "wtom")) {
            billName = BillTypeEnum.OVERTIMEBILL.getBillName();
        } else if (StringUtils.equals(appNumber, "wtpm")) {
            billName = BillTypeEnum.SUPPLEMENTBILL.getBillName();
        }
        // A prefix not listed leaves the name empty, and the message is still built with it.
        return billName;
    }
}
