/*
 * Tests two groups of plug-ins. The snapshot plug-ins keep a history entity, named by appending
 * his to the base entity, in step with base-data records. Save keeps one current history row
 * (datastatus "1") per record, delete removes that record's rows, and disable copies enable to the
 * current row. History rows are found through their bo field. The bsed plug-in refuses a bill
 * whose bsed falls before the firstbsed of a base-data record it references, checking header and
 * entry references separately.
 */
package kd.wtc.wtbs.opplugin;

import static kd.wtc.wtbs.opplugin.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.MainEntityType.OperateKind;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.opplugin.web.his.WTCHisModelBsedOp;
import kd.wtc.wtbs.opplugin.web.his.WTCSnapDeleteOp;
import kd.wtc.wtbs.opplugin.web.his.WTCSnapEnableOp;
import kd.wtc.wtbs.opplugin.web.his.WTCSnapSaveOp;

/**
 * The history rows (entity name + "his") of a base-data record, and dates checked against
 * history-model base data.
 */
class HistoryTest {

    private static final String BASE = "wtbs_snapbase";

    private static final String HIS = BASE + "his";

    @BeforeEach
    void registerBaseAndHistory() {
        // Registers the base entity with three operations, plus the fields the history rows copy.
        MainEntityType base = entity(BASE, "save", "保存", OperateKind.SAVE, WTCSnapSaveOp.class);
        bind(base, "delete", "删除", OperateKind.DELETE, WTCSnapDeleteOp.class);
        bind(base, "disable", "禁用", OperateKind.SAVE, WTCSnapEnableOp.class);
        fields(base, "name", "enable");
        // The history entity is registered without operations; only the base entity's plug-ins
        // write to it.
        MainEntityType his = new MainEntityType(HIS, HIS, "");
        fields(his, "bo", "datastatus", "name", "enable");
        MetadataServiceHelper.register(his);
    }

    private static void fields(DynamicObjectType type, String... names) {
        for (String name : names) {
            type.addProperty(new FieldProp(type, name, name));
        }
    }

    private static DynamicObject[] history(DynamicObject record) {
        // History rows are linked to their record by bo equal to the record's pk.
        return HRBaseServiceHelper.create(HIS).query(new QFilter("bo", "=", record.getPkValue()).toArray());
    }

    private static DynamicObject saved(String name) {
        DynamicObject record = bill(BASE, "name", name, "enable", "1");
        run("save", BASE, option(), record);
        return record;
    }

    @Test
    void savingKeepsOneCurrentHistoryRow() {
        DynamicObject record = saved("a");
        DynamicObject[] rows = history(record);
        assertEquals(1, rows.length);
        assertEquals("1", rows[0].getString("datastatus"));
        assertEquals("a", rows[0].getString("name"));

        // A second save updates the single current row instead of adding another.
        record.set("name", "b");
        run("save", BASE, option(), record);
        assertEquals("b", history(record)[0].getString("name"));
        assertEquals(1, history(record).length);

        // 从列表操作时，历史取自库中的数据
        DynamicObject fromList = bill(BASE, "id", record.getLong("id"), "name", "c");
        // With isfromlist "true" the history is taken from the stored record, so the unsaved name
        // c does not reach it.
        run("save", BASE, option("isfromlist", "true"), fromList);
        assertEquals("b", history(record)[0].getString("name"));
    }

    @Test
    void deletingRemovesOnlyTheRecordsHistory() {
        DynamicObject deleted = saved("a");
        DynamicObject kept = saved("b");
        // Deleting one record must leave the other record's history row.
        run("delete", BASE, option(), load(BASE, deleted.getPkValue()));
        assertEquals(0, history(deleted).length);
        assertEquals(1, history(kept).length);
    }

    @Test
    void disablingCopiesEnableToTheCurrentHistoryRow() {
        DynamicObject record = saved("a");
        record.set("enable", "0");
        run("disable", BASE, option(), record);
        assertEquals("0", history(record)[0].getString("enable"));
    }

    private static Date day(String isoDate) {
        // Midnight of the date in the system time zone, so equal dates give equal Date values.
        return Date.from(LocalDate.parse(isoDate).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void bsedEarlierThanTheBaseDatasFirstBsedIsRefused() {
        MainEntityType bill = new MainEntityType("wtbs_hisbill", "调动单", "0ABC/254ST3FJ2IE1");
        bind(bill, "save", "保存", OperateKind.PLUGINS_ONLY, WTCHisModelBsedOp.class);
        // Both the header and the entry reference this same base-data entity.
        RefEntityType position = new RefEntityType("wtbs_position", "254T74KD7RBB");
        bill.addProperty(new BasedataProp(bill, "position", "岗位", position));
        EntryType entry = bill.addEntry("entryentity", "明细");
        entry.addProperty(new BasedataProp(entry, "entryposition", "明细岗位", position));
        MetadataServiceHelper.register(bill);
        // The position's firstbsed is the same day the sameDay bill uses.
        long positionId = store("wtbs_position", "firstbsed", day("2024-03-01")).getLong("id");

        DynamicObject early = obj(bill, "bsed", day("2024-02-01"), "position", ref(positionId));
        // Equal to firstbsed is not earlier, so this bill passes.
        DynamicObject sameDay = obj(bill, "bsed", day("2024-03-01"), "position", ref(positionId));
        // The header has no position; only the entry's reference is too late, so the message is
        // prefixed with the entry name and row seq 1.
        DynamicObject earlyEntry = obj(bill, "bsed", day("2024-02-01"));
        earlyEntry.getDynamicObjectCollection("entryentity").add(obj(entry, "seq", 1, "entryposition", ref(positionId)));
        OperationResult result = run("save", "wtbs_hisbill", option(), early, sameDay, earlyEntry);
        assertEquals(List.of("调动单的生效日期不能早于“岗位”的首次生效日期。"), messages(result, early));
        assertEquals(List.of("明细第1行：调动单的生效日期不能早于“明细岗位”的首次生效日期。"), messages(result, earlyEntry));
        assertEquals(List.of(sameDay), List.of(result.getSuccessDataEntities()));
    }
}
