// Stand-in for the host platform: a field that refers to a base data record.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.RefEntityType;

/**
 * A basedata field: the base entity it refers to and that entity's referenced type.
 */
public class BasedataProp extends FieldProp {

    private final RefEntityType complexType;

    /**
     * @param parent      the type that holds the field
     * @param name        the field's name
     * @param displayName the field's display name
     * @param complexType the referenced base entity's type
     */
    public BasedataProp(DynamicObjectType parent, String name, String displayName, RefEntityType complexType) {
        super(parent, name, displayName);
        this.complexType = complexType;
    }

    /**
     * @return the name of the base entity the field refers to
     */
    public String getBaseEntityId() {
        return complexType.getName();
    }

    /**
     * @return the referenced base entity's type
     */
    public DynamicObjectType getComplexType() {
        return complexType;
    }
}
