/*
 * Adds a check that a bill's effective date is not earlier than the first effective date of the
 * history-model base data it references. checkRefHistModelFields collects, once, the names of
 * base-data fields whose referenced entity inherits a listed template id. Property preparation
 * loads those fields plus bsed, all bill fields and each entry's seq. The validator is added only
 * when the bill type itself inherits one of the templates.
 */
package kd.wtc.wtbs.opplugin.web.his;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.opplugin.web.his.validator.WTCHisModelBsedValidator;

public class WTCHisModelBsedOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(WTCHisModelBsedOp.class);

    /**
     * 历史模型元数据id一览
     */
    private static final String[] HIS_MODEL_TPLS_IDS = new String[]{"254SPHWBTXT3", "254T74KD7RBB", "254ST3FJ2IE1",
            "254T51N+39IL", "254SW7JZAPXW", "254SYTF=F5VX"};

    /**
     * 存储单据中引用历史模型的字段
     */
    private final List<String> fields = new ArrayList<>();


    public WTCHisModelBsedOp() {
        super();
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        checkRefHistModelFields();
        args.getFieldKeys().addAll(fields);
        // The extra keys are loaded only when a history-model field exists; for an entry named e
        // the key added is e.seq, so the validator can put row numbers in its error tips.
        if (!fields.isEmpty()) {
            args.getFieldKeys().add("bsed");
            args.getFieldKeys().addAll(this.billEntityType.getAllFields().keySet());
            args.getFieldKeys().addAll(this.billEntityType.getAllEntities().values().stream()
                    .filter(entityType -> entityType instanceof EntryType)
                    .map(entityType -> entityType.getName() + "." + "seq")
                    .collect(Collectors.toList()));
        }
    }


    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        if (Arrays.stream(HIS_MODEL_TPLS_IDS).anyMatch(metaId -> this.billEntityType.getInheritPath().contains(metaId))) {
            checkRefHistModelFields();
            args.addValidator(new WTCHisModelBsedValidator(this.fields));
        }
    }

    /**
     * 校验单据中是否引用了历史模型字段，若有则放入缓存，后面校验使用
     */
    private void checkRefHistModelFields() {
        // Returns early once names are cached; when no field matched, the list stays empty and the
        // scan reruns on each call.
        if (!fields.isEmpty()) {
            return;
        }
        for (IDataEntityProperty property : this.billEntityType.getAllFields().values()) {
            if (property instanceof BasedataProp &&
                    ((BasedataProp) property).getComplexType() instanceof RefEntityType) {
                RefEntityType refEntityType = (RefEntityType) ((BasedataProp) property).getComplexType();
                if (WTCStringUtils.isNotEmpty(refEntityType.getInheritPath())) {
                    boolean isMatch = Arrays.stream(HIS_MODEL_TPLS_IDS).anyMatch(metaId -> refEntityType.getInheritPath().contains(metaId));
                    if (isMatch) {
                        this.fields.add(property.getName());
                    }
                }
            }
        }
    }


}
