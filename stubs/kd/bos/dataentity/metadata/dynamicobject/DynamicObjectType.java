// Stand-in for the host platform: the type of a dynamic object, as the host registers it.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * An entity or entry type: name, display name, parent type, inherit path and its own fields.
 */
public class DynamicObjectType {

    private final String name;

    private final LocaleString displayName;

    private final DynamicObjectType parent;

    private final String inheritPath;

    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();

    /**
     * @param name        the type's name
     * @param displayName the type's display name
     * @param parent      the type that holds this one (an entry's bill), null for a record type
     * @param inheritPath the ids of the templates this type inherits from
     */
    public DynamicObjectType(String name, String displayName, DynamicObjectType parent, String inheritPath) {
        this.name = name;
        this.displayName = new LocaleString(displayName);
        this.parent = parent;
        this.inheritPath = inheritPath;
    }

    /**
     * @return the type's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the type's display name
     */
    public LocaleString getDisplayName() {
        return displayName;
    }

    /**
     * @return the type that holds this one, null for a record type
     */
    public DynamicObjectType getParent() {
        return parent;
    }

    /**
     * @return the ids of the templates this type inherits from
     */
    public String getInheritPath() {
        return inheritPath;
    }

    /**
     * @return the type's own fields by name
     */
    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    /**
     * Registers a field of this type.
     *
     * @return the field
     */
    public <P extends IDataEntityProperty> P addProperty(P property) {
        properties.put(property.getName(), property);
        return property;
    }
}
