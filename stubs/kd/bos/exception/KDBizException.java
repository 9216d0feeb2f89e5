// Stand-in for the host platform: a business error that stops an operation.
package kd.bos.exception;

/**
 * A business error with a message for the user.
 */
public class KDBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the message for the user
     */
    public KDBizException(String message) {
        super(message);
    }
}
