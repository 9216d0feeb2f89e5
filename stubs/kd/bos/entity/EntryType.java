// Stand-in for the host platform: the type of an entry (the rows of a bill).
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;

/**
 * An entry type; its fields include the row number seq.
 */
public class EntryType extends DynamicObjectType {

    /**
     * @param parent      the bill type that holds the entry
     * @param name        the entry's name
     * @param displayName the entry's display name
     */
    public EntryType(MainEntityType parent, String name, String displayName) {
        super(name, displayName, parent, null);
        addProperty(new FieldProp(this, "seq", "seq"));
    }
}
