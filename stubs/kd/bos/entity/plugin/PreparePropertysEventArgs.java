// Stand-in for the host platform: the event in which an op plug-in names the fields to load.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields an operation loads onto its data entities.
 */
public class PreparePropertysEventArgs {

    private final List<String> fieldKeys = new ArrayList<>();

    /**
     * @return the field keys to load
     */
    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
