/*
 * Blocks an operation on bills that someone else applied for on the current user's behalf. Unless
 * an operation variable turns the check off, it builds one error message and looks up the current
 * user once. It then flags each bill whose status code is D or B and whose application type,
 * judged against that user, is OTHER_FOR_ME.
 */
package kd.wtc.wtbs.opplugin.web.pluginmgt.validator;

import java.text.MessageFormat;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.bill.BillApplyTypePlusEnum;
import kd.wtc.wtbs.common.util.third.collect.Lists;

/**
 * 单据业务类型补充的正确性性校验器
 *
 */
public class WTCBillApplyTypeValidators extends HRDataBaseValidator  {

    @Override
    public void validate() {
        super.validate();

        // 是否校验查询的单据源对象中是否存在的变量
        if (this.getOption().getVariables().containsKey("VERIFY_BILL_SOURCE_OP") &&
                HRStringUtils.equals(this.getOption().getVariableValue("VERIFY_BILL_SOURCE_OP"), "VERIFY_BILL_SOURCE_OP_FALSE")){
            return;
        }
        String errorMsg = ResManager.loadKDString(
                "禁止操作非此业务对象创建的数据。",
                "WTCBillApplyTypeValidators_0", "wtc-wtbs-opplugin",new Object[0]);
        String opName = BillUnifyService.getOpName(getEntityKey(),getOperateKey());
        String otherForMeMsg = ResManager.loadKDString("不可{0}他人为我申请的单据。",
                "WTCBillApplyTypeValidators_1", "wtc-wtbs-opplugin",new Object[0]);
        // If there is an operation name, it fills the placeholder. For example, an operation named
        // X produces a message saying X cannot be done to bills others applied for on my behalf.
        // With no name, the generic source-object message is used instead.
        if(HRStringUtils.isNotEmpty(opName)){
            otherForMeMsg = MessageFormat.format(otherForMeMsg,opName);
        } else{
            otherForMeMsg = errorMsg;
        }
        List<String> billStatusSubmitList = Lists.newArrayList("D", "B");
        // The user is fetched once, outside the loop, because each bill's application type is
        // decided relative to this user.
        Long curAttPersonId = BillUnifyService.getUserId(getOption());
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            String billStatus = dynamicObject.getString("billstatus");
            BillApplyTypePlusEnum billBusType = BillCommonService.getInstance().getBillApplyTypePlus(dynamicObject,curAttPersonId);

            if(billStatusSubmitList.contains(billStatus)
                    && BillApplyTypePlusEnum.OTHER_FOR_ME == billBusType){
                this.addErrorMessage(dataEntity,otherForMeMsg);
            }
        }
    }
}
