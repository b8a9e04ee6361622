/*
 * Lets callers attach hooks to chosen types so they can run code around Gson's normal conversion
 * of those types. Hooks are stored per exact Type through setHookForType. When Gson asks this
 * factory for an adapter, it fetches the next adapter in Gson's chain. If a hook is registered for
 * the requested type, it wraps that adapter in HookTypeAdapter, which calls the hook before each
 * write, and before and after each read. Hooks should be registered before Gson first asks for an
 * adapter of that type, because Gson caches adapters it has already built.
 */
package pepper.google.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HookableTypeAdapterFactory implements TypeAdapterFactory {
	// --------------------------------------------------------------------------------------------
	// HOOKS
	// --------------------------------------------------------------------------------------------
	private final Map<Type, Hook<?>> mHooks = new HashMap<Type, Hook<?>>();
	/**
	 * Keys are compared with equals, so registering the same type again replaces the earlier hook;
	 * returns this so calls can be chained.
	 */
	public <T> HookableTypeAdapterFactory setHookForType(Type type, Hook<T> hookForType) {
		mHooks.put(type, hookForType);
		return this;
	}
	/**
	 * Every callback defaults to doing nothing, and afterRead returns its input, so a subclass
	 * overrides only the steps it needs.
	 */
	public static abstract class Hook<T> {
		protected void onWrite(JsonWriter out, T value)
		{}
		protected void beforeRead(JsonReader in)
		{}
		protected T afterRead(T value) {
			return value;
		}
	}
	
	// --------------------------------------------------------------------------------------------
	// CREATE
	// --------------------------------------------------------------------------------------------
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type) {
		// The lookup uses the exact requested Type, so a hook for a class does not apply to its
		// subclasses; the unchecked cast relies on setHookForType having stored a Hook for the
		// same type.
		Hook<T> hook = (Hook<T>) mHooks.get(type.getType());
		// check next type adapter in request chain
		TypeAdapter<T> delegate = context.getDelegateAdapter(this, type);
		// The delegate is fetched even when there is no hook, and it is returned unchanged so this
		// factory has no effect on types without a hook.
		if (hook==null) {
			return delegate;
		}
		return new HookTypeAdapter<T>(delegate, hook);
	}		
	
	// --------------------------------------------------------------------------------------------
	// PRIVATE HOOK ADAPTER CLASS
	// --------------------------------------------------------------------------------------------
	private static class HookTypeAdapter<T> extends TypeAdapter<T> {
		private final TypeAdapter<T> mDelegate;
		private final Hook<T> mHook;
		public HookTypeAdapter(TypeAdapter<T> delegate, Hook<T> hook) {
			this.mDelegate = delegate;
			this.mHook = hook;
		}
		@Override
		public void write(JsonWriter out, T value) throws IOException {
			// the hook is called first...
			mHook.onWrite(out, value);
			// ...then the default serialization is applied
			mDelegate.write(out, value);
		}
		@Override
		public T read(JsonReader in) throws IOException {
			// beforeRead sees the reader before the delegate reads this value's tokens.
			mHook.beforeRead(in);
			T obj = mDelegate.read(in);
			// Whatever afterRead returns replaces the parsed object, so a hook can fix up or
			// substitute the result.
			obj = mHook.afterRead(obj);
			return obj;
		}
	}
}
