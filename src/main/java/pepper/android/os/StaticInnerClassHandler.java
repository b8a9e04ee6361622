package pepper.android.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A StaticInnerClassHandler must be subclassed with only one generic argument. This argument must be the type of the outer class that we are keeping a
 * weak reference to.
 * 
 * It is discouraged that a default class will be able to handle android.os.Message.
 * Because: a Handler holding a strong reference to its outer object keeps the garbage collector from deleting
 * that object while messages for it are still queued.
 * 
 * This Wrapper shall guarantee that there is no kept reference to an underlying GUIActivity, so it could kept
 * in memory and would cause OutOfMemory exceptions.
 *
 * @param <T> the parent class - the outer class of the Handler you create
 */
public abstract class StaticInnerClassHandler<T> extends Handler {

  /**
   * Weak reference to the parent object. Messages are only passed on to
   * handleMessageWithObject() while the parent is still alive.
   */
  protected final WeakReference<T> mParent;

  /**
   * Binds to the calling thread's Looper. Handler throws if that thread has none.
   */
  public StaticInnerClassHandler(T parent) {
    super();
    mParent = new WeakReference<T>(parent);
  }

  /**
   * Messages are handled on the thread of the given looper.
   */
  public StaticInnerClassHandler( T parent, Looper looper) {
    super(looper);
    mParent = new WeakReference<T>(parent);
  }

  @Override
  public final void handleMessage ( Message msg ) {
    T parent = mParent.get();
    if (parent != null) {
      handleMessageWithObject(parent, msg);
    }
  }

  /**
   * parentObject is held strongly only for the duration of this call.
   */
  protected abstract void handleMessageWithObject(T parentObject, Message msg);

}
