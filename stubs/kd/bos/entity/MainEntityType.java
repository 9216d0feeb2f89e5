// Stand-in for the host platform: a registered entity (bill or base data) with its fields, entries and operations.
package kd.bos.entity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * An entity type as the host registers it: header fields, entries and, per operation key, the
 * operation's name, what it does with the records and the op plug-ins bound to it.
 */
public class MainEntityType extends DynamicObjectType {

    /**
     * What an operation does with the records once its plug-ins have run.
     */
    public enum OperateKind { SAVE, DELETE, PLUGINS_ONLY }

    /**
     * An operation of the entity.
     */
    public static final class Operate {

        private final String name;

        private final OperateKind kind;

        private final List<String> pluginClassNames;

        private Operate(String name, OperateKind kind, List<String> pluginClassNames) {
            this.name = name;
            this.kind = kind;
            this.pluginClassNames = pluginClassNames;
        }

        /**
         * @return the operation's display name
         */
        public String getName() {
            return name;
        }

        /**
         * @return what the operation does with the records
         */
        public OperateKind getKind() {
            return kind;
        }

        /**
         * @return the class names of the op plug-ins bound to the operation, in order
         */
        public List<String> getPluginClassNames() {
            return pluginClassNames;
        }
    }

    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    private final Map<String, Operate> operates = new HashMap<>();

    /**
     * @param name        the entity's name
     * @param displayName the entity's display name
     * @param inheritPath the ids of the templates the entity inherits from
     */
    public MainEntityType(String name, String displayName, String inheritPath) {
        super(name, displayName, null, inheritPath);
    }

    /**
     * Registers an entry of the entity.
     *
     * @return the entry's type
     */
    public EntryType addEntry(String name, String displayName) {
        EntryType entryType = new EntryType(this, name, displayName);
        entries.put(name, entryType);
        return entryType;
    }

    /**
     * Registers an operation and binds op plug-ins to it.
     */
    public void addOperate(String key, String name, OperateKind kind, String... pluginClassNames) {
        operates.put(key, new Operate(name, kind, Arrays.asList(pluginClassNames)));
    }

    /**
     * @return the operation of the key, null when the entity has none
     */
    public Operate getOperate(String key) {
        return operates.get(key);
    }

    /**
     * @return every field of the entity, header and entry fields, by name
     */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>(getProperties());
        entries.values().forEach(entry -> fields.putAll(entry.getProperties()));
        return fields;
    }

    /**
     * @return the entity's entries by name
     */
    public Map<String, DynamicObjectType> getAllEntities() {
        return entries;
    }
}
