package pepper.android.os;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * An AbstractInnerClassHandler must be subclassed with only one generic argument. This argument must be the type of the outer class that we are keeping a
 * weak reference to.
 * 
 * It is discouraged to just subclass android.os.Handler to handle messages. A Handler that holds a strong reference
 * to its outer object keeps the garbage collector from deleting that object while messages for it are still queued.
 * Introduction about Looper, Handler and Message
 * Looper : loop through queue
 * Handler: receiver, when you call sendMessage(), it would call messageQueue.enqueueMessage(msg, when) to send message.
 * Message: indicated messages within Android to pass data between threads
 * 
 * We still want to keep a reference to the outer class to have access to the UI
 * View in the Handler so we will keep a weak reference to it.
 * 
 * @param <P>
 *            The parent class - the outer class of the Handler you create
 */
public abstract class AbstractInnerClassHandler<P> extends Handler {

	/**
	 * We keep a reference to the parent object that is private. In order to get access from an extending class
	 * it can call the get() method on this weak reference. The get() method is final, so it cannot be overriden
	 * by another subclass.
	 */
	private final WeakReference<P> mParent;

	/**
	 * Only a weak reference is kept, so queued messages do not keep the parent alive. The parent
	 * may be collected before those messages are handled.
	 */
	protected AbstractInnerClassHandler(final P parent) {
		mParent = new WeakReference<P>(parent);
	}

	/**
	 * Returns null once the parent is collected. Check the result on every call and do not store
	 * it in a field, which would hold the parent strongly again.
	 */
	protected final P get() {
		return mParent.get();
	}

}
