// Stand-in for the host platform: the text resources; it gives the default text passed in.
package kd.bos.dataentity.resource;

/**
 * Loads texts by resource id.
 */
public class ResManager {

    /**
     * @param description the default text
     * @param resourceID  the resource id
     * @param systemType  the resource project
     * @param args        format arguments
     * @return the text, formatted with {@link String#format} when arguments are given
     */
    public static String loadKDString(String description, String resourceID, String systemType, Object... args) {
        // The resourceID and systemType are ignored here, so the default text always comes back;
        // the host looks the text up by them.
        return args == null || args.length == 0 ? description : String.format(description, args);
    }
}
