// Stand-in for the host platform: the request context, holding the current user that the host sets.
package kd.bos.context;

/**
 * The context of the running request.
 */
public class RequestContext {

    /**
     * One instance shared by every thread here, unlike the host, whose context belongs to the
     * running request.
     */
    private static final RequestContext CONTEXT = new RequestContext();

    private long currUserId;

    /**
     * @return the context of the running request
     */
    public static RequestContext get() {
        return CONTEXT;
    }

    /**
     * @return the id of the current user
     */
    public long getCurrUserId() {
        return currUserId;
    }

    /**
     * Sets the current user; the host calls this when a user signs in.
     */
    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
