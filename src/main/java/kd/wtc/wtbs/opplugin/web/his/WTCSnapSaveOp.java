/*
 * Keeps history data in step with its main records when they are saved. The transaction step
 * resolves the history entity from the first record's entity name plus the his suffix, fetches
 * that entity's metadata, builds a service helper for it and hands the records to saveData.
 * saveData chooses where the current data comes from and passes it to WTCSnapService.snapHisSave,
 * which performs the history save.
 */
package kd.wtc.wtbs.opplugin.web.his;

import java.util.Arrays;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCSnapService;
import kd.wtc.wtbs.opplugin.web.his.validator.WTCSnapValidator;

/**
 * 历史模型根据主数据保存时同步保存历史数据
 */
public class WTCSnapSaveOp extends HRDataBaseOp {
    private static final String HIS_POSTFIX = "his";

    public WTCSnapSaveOp() {
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        // Registers WTCSnapValidator as the only validator added here.
        e.addValidator(new WTCSnapValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        if (ArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        String hisEntityName = dataEntities[0].getDataEntityType().getName() + HIS_POSTFIX;
        MainEntityType hisEntityType = MetadataServiceHelper.getDataEntityType(hisEntityName);
        HRBaseServiceHelper hisHelper = new HRBaseServiceHelper(hisEntityName);
        String operateKey = e.getOperationKey();
        saveData(hisEntityType, hisHelper, operateKey, dataEntities);
    }

    private void saveData(MainEntityType hisEntityType, HRBaseServiceHelper hisHelper, String operateKey, DynamicObject[] dataEntities) {
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        DynamicObjectCollection currentCollection = new DynamicObjectCollection();
        // When the operation option carries isfromlist, records are reloaded from the database by
        // primary key instead of using the in-memory entities; e.g. ids 5, 5, 7 become 5, 7 after
        // distinct, so two objects are loaded.
        if (this.operateOption.containsVariable("isfromlist")) { // 从列表操作时，从DB重新加载当前数据
            // The entity to reload from is named by WTCHisServiceHelper.getCurrentBoName applied
            // to the history entity name.
            HRBaseServiceHelper currentHelper = new HRBaseServiceHelper(WTCHisServiceHelper.getCurrentBoName(hisHelper.getEntityName()));
            DynamicObject[] dynamicObjects = currentHelper
                    .loadDynamicObjectArray(Arrays.stream(dataEntities)
                            .map(DataEntityBase::getPkValue)
                            .distinct()
                            .toArray());
            currentCollection.addAll(Arrays.asList(dynamicObjects));
        } else {
            // Otherwise the operation's own entities are used as they are.
            currentCollection.addAll(Arrays.asList(dataEntities));
        }
        WTCSnapService.snapHisSave(hisEntityType, hisHelper, currentCollection);
    }

}
