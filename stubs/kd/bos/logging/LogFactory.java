// Stand-in for the host platform: makes loggers.
package kd.bos.logging;

import java.util.logging.Logger;

/**
 * Makes loggers.
 */
public class LogFactory {

    /**
     * @return the logger of the class
     */
    public static Log getLog(Class<?> clazz) {
        return new Log(Logger.getLogger(clazz.getName()));
    }
}
