package kd.wtc.wtbs.opplugin;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * What the tests do as the host: register entities, make and store data, run operations.
 */
final class TestHost {

    private TestHost() {
    }

    /**
     * Registers an entity whose operation runs the given op plug-ins.
     */
    static MainEntityType entity(String name, String opKey, String opName, MainEntityType.OperateKind kind,
                                 Class<?>... plugins) {
        // The name is used as both key and display name.
        MainEntityType type = new MainEntityType(name, name, "");
        bind(type, opKey, opName, kind, plugins);
        // Registered after the operation is bound. Later bind() or addEntry() calls change this
        // same instance.
        MetadataServiceHelper.register(type);
        return type;
    }

    static void bind(MainEntityType type, String opKey, String opName, MainEntityType.OperateKind kind, Class<?>... plugins) {
        // Plug-ins are passed by class name, in the given order.
        type.addOperate(opKey, opName, kind, Arrays.stream(plugins).map(Class::getName).toArray(String[]::new));
    }

    /** An object of the type with the given name/value pairs. */
    static DynamicObject obj(DynamicObjectType type, Object... pairs) {
        DynamicObject dynamicObject = new DynamicObject(type);
        // Pairs are read two at a time. An odd count throws ArrayIndexOutOfBoundsException, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            dynamicObject.set((String) pairs[i], pairs[i + 1]);
        }
        return dynamicObject;
    }

    /** A reference to the base data of the id. */
    static DynamicObject ref(long id) {
        // An untyped object that holds only the id.
        return obj(null, "id", id);
    }

    /** A new object of the registered entity. */
    static DynamicObject bill(String entityName, Object... pairs) {
        return obj(MetadataServiceHelper.getDataEntityType(entityName), pairs);
    }

    /** Stores an object of the entity through the data service. */
    static DynamicObject store(String entityName, Object... pairs) {
        DynamicObject dynamicObject = bill(entityName, pairs);
        // Saved without running any operation or plug-in.
        HRBaseServiceHelper.create(entityName).saveOne(dynamicObject);
        return dynamicObject;
    }

    static DynamicObject load(String entityName, Object id) {
        return HRBaseServiceHelper.create(entityName).queryOne("id", id);
    }

    static OperateOption option(String... pairs) {
        OperateOption option = OperateOption.create();
        // Same pairing rule as obj(): an odd count throws.
        for (int i = 0; i < pairs.length; i += 2) {
            option.setVariableValue(pairs[i], pairs[i + 1]);
        }
        return option;
    }

    static OperationResult run(String opKey, String entityName, OperateOption option, DynamicObject... dataEntities) {
        // executeOperate takes the entities before the option.
        return OperationServiceHelper.executeOperate(opKey, entityName, dataEntities, option);
    }

    /** The texts of the messages about one data entity. */
    static List<String> messages(OperationResult result, DynamicObject dataEntity) {
        // Compares by identity, so only the exact object passed to run() matches, not a copy
        // loaded later.
        return result.getValidateErrors().stream().filter(error -> error.getDataEntity().getDataEntity() == dataEntity)
                .map(ValidationErrorInfo::getMessage).collect(Collectors.toList());
    }
}
