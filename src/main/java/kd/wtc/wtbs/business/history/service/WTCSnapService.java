/*
 * Copies current rows into their history entity, keeping one current history row per current row.
 * For each row it queries for an existing current history row and fills either that row or a new
 * empty one with the shared field values. The rows are collected, and a single save at the end
 * writes them all.
 */
package kd.wtc.wtbs.business.history.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 历史快照服务
 */
public final class WTCSnapService {

    /**
     * 当前有效的历史数据
     */
    private static final String DATA_STATUS_CURRENT = "1";

    private WTCSnapService() {
    }

    /**
     * 每条当前数据的历史行（bo 为其id，datastatus 为"1"）同步其字段值：已有则更新，没有则新建
     *
     * @param hisEntityType 历史实体
     * @param hisHelper     历史实体的数据服务
     * @param current       当前数据
     */
    public static void snapHisSave(MainEntityType hisEntityType, HRBaseServiceHelper hisHelper, DynamicObjectCollection current) {
        List<DynamicObject> hisList = new ArrayList<>(current.size());
        for (DynamicObject bo : current) {
            DynamicObject[] existing = hisHelper.query(new QFilter[]{new QFilter("bo", "=", bo.getPkValue()),
                    new QFilter("datastatus", "=", DATA_STATUS_CURRENT)});
            // When several current history rows match, only the first is updated.
            DynamicObject his = existing.length > 0 ? existing[0] : hisHelper.generateEmptyDynamicObject();
            Map<String, IDataEntityProperty> boProperties = bo.getDataEntityType().getProperties();
            // 复制当前数据有的字段，历史行自身的id除外
            for (String property : hisEntityType.getProperties().keySet()) {
                // Skipping id keeps an existing history row's own key and stops a new one from
                // taking the current row's key.
                if (!"id".equals(property) && boProperties.containsKey(property)) {
                    his.set(property, bo.get(property));
                }
            }
            // These are set after the copy so they win over any same-named field copied above.
            his.set("bo", bo.getPkValue());
            his.set("datastatus", DATA_STATUS_CURRENT);
            hisList.add(his);
        }
        hisHelper.save(hisList.toArray(new DynamicObject[0]));
    }
}
