// Stand-in for the host platform: a plain field of an entity or entry type.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A plain field.
 */
public class FieldProp implements IDataEntityProperty {

    private final String name;

    private final LocaleString displayName;

    private final DynamicObjectType parent;

    /**
     * @param parent      the type that holds the field
     * @param name        the field's name
     * @param displayName the field's display name
     */
    public FieldProp(DynamicObjectType parent, String name, String displayName) {
        this.parent = parent;
        this.name = name;
        this.displayName = new LocaleString(displayName);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public DynamicObjectType getParent() {
        return parent;
    }
}
