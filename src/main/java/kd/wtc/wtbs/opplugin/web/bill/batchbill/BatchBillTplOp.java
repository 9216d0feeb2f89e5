/*
 * Fills in the derived fields of batch bills during save, submit, unsubmit, discard, audit and
 * workflow operations, all inside the database transaction. For each bill it first sets the
 * submitter, then maps the bill status to an audit status, sets the original id and gives new
 * numbers to entries that have none. It then copies the header's creator, modifier, auditor,
 * submitter, status and flags onto every entry row. The current user and time are cached on the
 * plugin instance, so every bill handled by that instance gets the same submitter and submit time.
 */
package kd.wtc.wtbs.opplugin.web.bill.batchbill;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.opplugin.web.bill.batchbill.validator.BatchBillTplValidator;

/**
 * <p>实现功能:批量单据操作时，根据单据状态设置审核状态，并同步到分录</p>
 *
 **/
public class BatchBillTplOp extends HRDataBaseOp {
    /**
     * Zero means not loaded yet; initCurrInfo fills it in on the first submit and keeps it after
     * that.
     */
    private long currUserId = 0;
    private Date currDateTime = null;
    /**
     * Bill status to audit status: A, B, C and F map to themselves, D maps to B, and E and G map
     * to A; any other status gives null.
     */
    private static final Map<String, String> BILLAUDITSTATUS_MAP = Maps.newHashMapWithExpectedSize(16);
    /**
     * Batch bill entity name to the code rule entity used to number its entries; an entity not
     * listed here gets no entry numbers.
     */
    private static final Map<String, String> BILLNOENTITY_MAP = Maps.newHashMapWithExpectedSize(16);
    /**
     * Only these operation keys lead to any processing in beginOperationTransaction; other
     * operations pass through unchanged.
     */
    private static final List<String> HANDLEOPERATEOPS;

    static {
        //单据状态 -> 审核状态
        BILLAUDITSTATUS_MAP.put("A", "A");
        BILLAUDITSTATUS_MAP.put("B", "B");
        BILLAUDITSTATUS_MAP.put("C", "C");
        BILLAUDITSTATUS_MAP.put("D", "B");
        BILLAUDITSTATUS_MAP.put("E", "A");
        BILLAUDITSTATUS_MAP.put("F", "F");
        BILLAUDITSTATUS_MAP.put("G", "A");
        BILLNOENTITY_MAP.put("wtabm_batchvaapply", "wtabm_batchvaapply_code");
        BILLNOENTITY_MAP.put("wtabm_batchvaupdate", "wtabm_batchvaupdate_code");
        HANDLEOPERATEOPS = Lists.newArrayList("save", "submit", "submiteffect", "unsubmit", "discard", "audit", "wfauditnotpass", "wfrejecttosubmit");
    }

    /**
     * 初始化预加载字段集合。
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // Loads every property of the bill entity, because the copy loop and the numbering below
        // read many header and entry fields.
        List<String> props = BillCommonService.collectEntityAllProp(billEntityType);
        args.getFieldKeys().addAll(props);
    }

    /**
     * 添加验证器
     * @param args
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new BatchBillTplValidator());
    }

    /**
     * 事务内
     * Operation methods run within a DB transaction
     * The 'beginOperationTransaction' plug-in is executed after the validation rules are executed,
     * and before the database transaction is committed
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        String operateKey = args.getOperationKey();
        if (!HANDLEOPERATEOPS.contains(operateKey)) {
            return;
        }

        // The order matters: submitter and audit status must be set on the header before the entry
        // loop copies them, or entries would get the old values.
        for (DynamicObject batchBillDy : dataEntities) {
            //提交时设置提交人、提交时间，随后一起放入分录
            setSubmitInfo(batchBillDy, operateKey);

            //保存之》根据单据状态修改审核状态
            setBillStatus(batchBillDy);

            //保存之》修改原单
            setOriginalId(batchBillDy, false);

            //保存之》修改单号
            setBatchBillEntryBillNo(batchBillDy);

            //保存之》修改分录的字段：单据状态、审核状态、是否存在流程、修改人、修改时间
            DynamicObjectCollection singleBillColl = batchBillDy.getDynamicObjectCollection("entryentity");
            //拿到这一单的分录
            for (int index = 0; index < singleBillColl.size(); index++) {
                DynamicObject singleBillDy = singleBillColl.get(index);
                singleBillDy.set("entrycreator", batchBillDy.get("creator"));
                singleBillDy.set("entrycreatetime", batchBillDy.get("createtime"));
                singleBillDy.set("entrymodifier", batchBillDy.get("modifier"));
                singleBillDy.set("entrymodifytime", batchBillDy.get("modifytime"));
                singleBillDy.set("entryauditor", batchBillDy.get("auditor"));
                singleBillDy.set("entryauditdate", batchBillDy.get("auditdate"));
                singleBillDy.set("entrysubmitter", batchBillDy.get("submitter"));
                singleBillDy.set("entrysubmittime", batchBillDy.get("submittime"));
                //当前员工的考勤组织
                Object entryOrg = singleBillDy.get("entryorg");
                // Keeps an org that is already set; otherwise it takes the org of the attendance
                // file version, and if there is none, the header org.
                if (entryOrg == null) {
                    DynamicObject attFileVDy = singleBillDy.getDynamicObject("attfilebasef7");
                    if (attFileVDy != null)
                        singleBillDy.set("entryorg", attFileVDy.get("org"));
                    else
                        singleBillDy.set("entryorg", batchBillDy.get("org"));
                }
                singleBillDy.set("entryisexistsworkflow", batchBillDy.get("isexistsworkflow"));
                singleBillDy.set("entryauditstatus", batchBillDy.get("auditstatus"));
                singleBillDy.set("entrybillstatus", batchBillDy.get("billstatus"));
                singleBillDy.set("entryischangebill", batchBillDy.get("ischangebill"));
                // Runs after entryischangebill has been copied, so the entry's original id follows
                // the header's change-bill flag.
                setOriginalId(singleBillDy, true);
            }
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
    }

    /**
     * 设置原单Id
     * 新增的单据则是对象自身Id
     *
     * @param isEntry 是否分录
     */
    private void setOriginalId(DynamicObject batchBillDy, boolean isEntry) {
        // Only a new bill (change-bill flag false) gets an original id equal to its own id; a
        // change bill keeps the original id it already has.
        boolean isChangeBill;
        if (isEntry) {
            isChangeBill = batchBillDy.getBoolean("entryischangebill");
        } else {
            isChangeBill = batchBillDy.getBoolean("ischangebill");
        }
        //新增的单据
        if (!isChangeBill) {
            if (isEntry) {
                batchBillDy.set("entryoriginalid", batchBillDy.get("id"));
            } else {
                batchBillDy.set("originalid", batchBillDy.get("id"));
            }
        }

    }

    //根据状态修改审核状态
    private void setBillStatus(DynamicObject batchBillDy) {
        // Example: billstatus "D" becomes auditstatus "B"; a status missing from the map sets
        // auditstatus to null.
        String billStatus = batchBillDy.getString("billstatus");
        String auditStatus = BILLAUDITSTATUS_MAP.get(billStatus);
        batchBillDy.set("auditstatus", auditStatus);
    }

    private void setSubmitInfo(DynamicObject batchBillDy, String operateKey) {
        //保存时，是没有提交信息
        if ("submit".equals(operateKey) || "submiteffect".equals(operateKey)) {
            this.initCurrInfo();
            batchBillDy.set("submitter", this.currUserId);
            batchBillDy.set("submittime", this.currDateTime);
        }
    }

    private void setBatchBillEntryBillNo(DynamicObject batchBillDy) {
        DynamicObjectCollection singleBillColl = batchBillDy.getDynamicObjectCollection("entryentity");
        //筛选出没有entrybillno的分录
        List<DynamicObject> billNoEmptys = singleBillColl.stream().filter(item -> HRStringUtils.isEmpty(item.getString("entrybillno"))).collect(Collectors.toList());
        if (WTCCollections.isEmpty(billNoEmptys)) {
            return;
        }
        String[] numbers = null;
        //根据批量单据的实体标识获取分录单号的编码规则实体
        String entityId = batchBillDy.getDynamicObjectType().getName();

        // Chooses the code rule entity from the header's entity name; with no match, no numbers
        // are requested and the entries stay empty.
        String entryBillNoEntityId = BILLNOENTITY_MAP.get(entityId);
        if (WTCCollections.isNotEmpty(billNoEmptys) && HRStringUtils.isNotEmpty(entryBillNoEntityId)) {
            long orgId = WTCDynamicObjectUtils.getBaseDataId(batchBillDy, "org");
            DynamicObject entryBillDy = HRBaseServiceHelper.create(entryBillNoEntityId).generateEmptyDynamicObject();
            // One batch request for all empty entries, scoped to the header org id. For example, 3
            // empty entries request 3 numbers, and the ith empty entry in list order gets
            // numbers[i].
            numbers = CodeRuleServiceHelper.getBatchNumber(entryBillNoEntityId, entryBillDy,
                    String.valueOf(orgId), billNoEmptys.size());
        }

        if (numbers != null && numbers.length > 0) {
            for (int index = 0; index < billNoEmptys.size(); index++) {
                setEntryBillNo(billNoEmptys.get(index), numbers, index);
            }
        }


    }


    private void setEntryBillNo(DynamicObject singleBillDy, String[] numbers, int index) {
        // Skips an entry that is already numbered or has no number at its index, so if fewer
        // numbers come back, the later entries stay empty.
        if (!HRStringUtils.isEmpty(singleBillDy.getString("entrybillno")) || numbers == null || numbers.length <= index) {
            return;
        }
        singleBillDy.set("entrybillno", numbers[index]);
    }


    private void initCurrInfo() {
        // Both values are read only once per plugin instance, so later submits on the same
        // instance reuse the same user id and timestamp.
        if (this.currUserId == 0) {
            this.currUserId = RequestContext.get().getCurrUserId();
        }

        if (this.currDateTime == null) {
            this.currDateTime = WTCDateUtils.toDate(LocalDateTime.now());
        }
    }


    /**
     * The 'afterExecuteOperationTransaction' plug-in is executed after a database transaction
     * is committed
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);

    }
}
