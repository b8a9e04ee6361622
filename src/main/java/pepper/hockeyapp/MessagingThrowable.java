/*
 * A throwable built from a message alone, with no cause.
 */
package pepper.hockeyapp;

public class MessagingThrowable extends Throwable {

    private static final long serialVersionUID = -7641323391361331294L;

    public MessagingThrowable(String msg) {
        super(msg);
    }

}
