// Stand-in for the host platform: a logger, written to java.util.logging.
package kd.bos.logging;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A logger.
 */
public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    /**
     * @return whether debug messages are written
     */
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    /**
     * Writes a debug message with its arguments.
     */
    public void debug(String message, Object... args) {
        logger.fine(() -> message + " " + Arrays.toString(args));
    }
}
