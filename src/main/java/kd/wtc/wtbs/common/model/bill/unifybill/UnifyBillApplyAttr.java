/*
 * Mutable holder for the three values getAttFileBoTop1 passes to
 * PermissionServiceHelper.getDataRuleForBdProp, in the order app id, entity, field. All three stay
 * null until set.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

/**
 * 单据申请属性：档案F7字段权限所用的字段、实体与应用
 */
public class UnifyBillApplyAttr {

    /**
     * This is used as the field argument, the last of the three in the permission call.
     */
    private String attFileAuthField;

    private String attFileF7AuthAppId;

    private String attFileF7AuthEntity;

    /**
     * @return 档案F7权限字段
     */
    public String getAttFileAuthField() {
        return attFileAuthField;
    }

    /**
     * @param attFileAuthField 档案F7权限字段
     */
    public void setAttFileAuthField(String attFileAuthField) {
        this.attFileAuthField = attFileAuthField;
    }

    /**
     * @return 档案F7权限应用
     */
    public String getAttFileF7AuthAppId() {
        return attFileF7AuthAppId;
    }

    /**
     * @param attFileF7AuthAppId 档案F7权限应用
     */
    public void setAttFileF7AuthAppId(String attFileF7AuthAppId) {
        this.attFileF7AuthAppId = attFileF7AuthAppId;
    }

    /**
     * @return 档案F7权限实体
     */
    public String getAttFileF7AuthEntity() {
        return attFileF7AuthEntity;
    }

    /**
     * @param attFileF7AuthEntity 档案F7权限实体
     */
    public void setAttFileF7AuthEntity(String attFileF7AuthEntity) {
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }
}
