/*
 * Bill status codes; the single constant F carries the status string F.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 单据状态
 */
public enum AuditStatusEnum {
    /**
     * 已变更
     */
    F("F");

    private final String status;

    AuditStatusEnum(String status) {
        this.status = status;
    }

    /**
     * @return 状态值
     */
    public String getStatus() {
        return status;
    }
}
