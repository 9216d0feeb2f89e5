/*
 * Holds the comma-separated attendance file version properties that bill checks select.
 */
package kd.wtc.wtbs.common.model.attfile;

/**
 * 考勤档案版本的查询参数
 */
public final class AttFileQueryParam {

    /**
     * 单据校验读取的档案版本属性
     */
    public static final String baseProperties = "id,boid,number,textname,personnum,org,iscurrentversion,enable";

    private AttFileQueryParam() {
    }
}
