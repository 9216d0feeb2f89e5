// Stand-in for the host platform: the metadata of the entities the host knows.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.MainEntityType;

/**
 * Entity types by name, as the host registers them.
 */
public class MetadataServiceHelper {

    private static final Map<String, MainEntityType> ENTITY_TYPES = new ConcurrentHashMap<>();

    /**
     * Registers an entity type, replacing one of the same name.
     */
    public static void register(MainEntityType entityType) {
        ENTITY_TYPES.put(entityType.getName(), entityType);
    }

    /**
     * @return the registered type of the entity, null when the host does not know it
     */
    public static MainEntityType getDataEntityType(String entityName) {
        return ENTITY_TYPES.get(entityName);
    }
}
