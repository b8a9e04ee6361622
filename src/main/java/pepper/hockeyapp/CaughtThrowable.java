/*
 * Wraps a caught throwable as its cause, giving a descriptive message.
 */
package pepper.hockeyapp;

public class CaughtThrowable extends Throwable {
    private static final long serialVersionUID = 7905007421634681026L;

    public CaughtThrowable(Throwable t) {
        super("Caught a throwable: "+t, t);
    }
    
}
