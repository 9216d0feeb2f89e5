// Stand-in for the host platform: a property (field) of an entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A field of an entity or entry type.
 */
public interface IDataEntityProperty {

    /**
     * @return the field's name
     */
    String getName();

    /**
     * @return the field's display name
     */
    LocaleString getDisplayName();

    /**
     * @return the entity or entry type that holds the field
     */
    DynamicObjectType getParent();
}
