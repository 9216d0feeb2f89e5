// Stand-in for the host platform: the runner that carries out an operation with its op plug-ins.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * Runs one operation of one entity on given data entities, in the host's order: the bound op
 * plug-ins are created, name their fields and add validators; each validator checks all data
 * entities; a record with an error or fatal error drops out, a warning only reports; the rest get
 * new ids when the operation saves, then the transaction events run around the save or delete.
 * A KDBizException from a plug-in reaches the caller.
 */
public class OperationServiceHelper {

    /**
     * @return the messages and the records that went through
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
                                                 OperateOption option) {
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        MainEntityType.Operate operate = entityType.getOperate(operationKey);
        List<HRDataBaseOp> plugins = new ArrayList<>();
        for (String className : operate.getPluginClassNames()) {
            HRDataBaseOp plugin = newPlugin(className);
            plugin.initialize(entityType, option);
            plugins.add(plugin);
        }
        PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
        plugins.forEach(plugin -> plugin.onPreparePropertys(prepareArgs));
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        plugins.forEach(plugin -> plugin.onAddValidators(validatorArgs));

        ExtendedDataEntity[] extendedDataEntities = Arrays.stream(dataEntities).map(ExtendedDataEntity::new)
                .toArray(ExtendedDataEntity[]::new);
        ValidateContext validateContext = new ValidateContext();
        for (AbstractValidator validator : validatorArgs.getValidators()) {
            validator.initialize(entityNumber, operationKey, operate.getName(), option, extendedDataEntities, validateContext);
            validator.validate();
        }
        List<ValidationErrorInfo> messages = validateContext.getValidateResults().getValidateErrors();
        Set<ExtendedDataEntity> refused = messages.stream().filter(message -> message.getLevel() != ErrorLevel.Warning)
                .map(ValidationErrorInfo::getDataEntity).collect(Collectors.toSet());
        DynamicObject[] passed = Arrays.stream(extendedDataEntities).filter(entity -> !refused.contains(entity))
                .map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        if (passed.length == 0) {
            return new OperationResult(messages, passed);
        }

        if (operate.getKind() == MainEntityType.OperateKind.SAVE) {
            Arrays.stream(passed).forEach(HRBaseServiceHelper::assignIds);
        }
        BeginOperationTransactionArgs beginArgs = new BeginOperationTransactionArgs(operationKey, passed);
        // No transaction is opened here, so a plug-in that throws after the save leaves the rows
        // stored, where the host would roll back.
        plugins.forEach(plugin -> plugin.beginOperationTransaction(beginArgs));
        HRBaseServiceHelper store = new HRBaseServiceHelper(entityNumber);
        if (operate.getKind() == MainEntityType.OperateKind.SAVE) {
            store.save(passed);
        } else if (operate.getKind() == MainEntityType.OperateKind.DELETE) {
            Set<Object> ids = Arrays.stream(passed).map(DynamicObject::getPkValue).collect(Collectors.toSet());
            store.deleteByFilter(new QFilter("id", "in", ids).toArray());
        }
        EndOperationTransactionArgs endArgs = new EndOperationTransactionArgs(operationKey, passed);
        plugins.forEach(plugin -> plugin.endOperationTransaction(endArgs));
        AfterOperationArgs afterArgs = new AfterOperationArgs(operationKey, passed);
        plugins.forEach(plugin -> plugin.afterExecuteOperationTransaction(afterArgs));
        return new OperationResult(messages, passed);
    }

    private static HRDataBaseOp newPlugin(String className) {
        try {
            return (HRDataBaseOp) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create op plug-in " + className, e);
        }
    }
}
