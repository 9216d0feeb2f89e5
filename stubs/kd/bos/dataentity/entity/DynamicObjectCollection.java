// Stand-in for the host platform: the rows of an entry, or a list of data entities.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * A list of dynamic objects.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;
}
