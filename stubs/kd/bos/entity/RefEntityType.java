// Stand-in for the host platform: the type of a base entity as a basedata field sees it.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A referenced base entity type with its inherit path.
 */
public class RefEntityType extends DynamicObjectType {

    /**
     * @param name        the base entity's name
     * @param inheritPath the ids of the templates the base entity inherits from
     */
    public RefEntityType(String name, String inheritPath) {
        super(name, name, null, inheritPath);
    }
}
