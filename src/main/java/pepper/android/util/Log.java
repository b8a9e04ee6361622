/*
 * Formats log lines as "[millis][thread]  File.java:line<TAB>Type@hexhash<TAB>message" and passes
 * them to android.util.Log at the matching level. The Throwable overloads turn the exception and
 * its cause chain into text, then call the String overload of the same level. Callers pass
 * pCallerIndex, the stack-trace position of the frame to report. Each wrapper that adds a frame
 * must raise that position by one.
 */
package pepper.android.util;

import java.util.Date;

public class Log {
	
	/**
	 * This overload adds one stack frame before getCaller runs, so the index is raised by one.
	 * That way the same original caller is reported as when the String overload is called
	 * directly.
	 */
	protected static void v(String cTag, int pCallerIndex, Object obj, Throwable e) {
		v(cTag, pCallerIndex+1, obj, throwable_to_string(e));
	}
	
	protected static void d(String pTag, int pCallerIndex, Object obj, Throwable e){
		d(pTag, pCallerIndex+1, obj, throwable_to_string(e));
	}
	
	protected static void i(String pTag, int pCallerIndex, Object obj, Throwable e){
		i(pTag, pCallerIndex+1, obj, throwable_to_string(e));
	}
	
	protected static void w(String pTag, int pCallerIndex, Object obj, Throwable e){
		w(pTag, pCallerIndex+1, obj, throwable_to_string(e));
	}
	
	protected static void e(String pTag, int pCallerIndex, Object obj, Throwable e){
		e(pTag, pCallerIndex+1, obj, throwable_to_string(e));
	}

	/**
	 * Example output: tag "App", thread 7, caller Foo.java:42, a Bar object and message "hi" give
	 * "[12345][ 7]  Foo.java:42\tBar@1b6d3586\thi". A null message is written as the text "null".
	 */
	protected static void v(String pTag, int pCallerIndex, Object obj, String pMsg){
		android.util.Log.v(pTag, 
				new StringBuilder()
				.append("[").append(getTime()).append("]")
				.append("[").append(getThread()).append("]")
				.append("  ")
				.append(getCaller(pCallerIndex))
				.append("\t")
				.append(getObj(obj))
				.append("\t")
				.append(pMsg != null ? pMsg : "null")
				.toString()
				);
	}

	protected static void d(String pTag, int pCallerIndex, Object obj, String pMsg){
		android.util.Log.d(pTag, 
				new StringBuilder()
				.append("[").append(getTime()).append("]")
				.append("[").append(getThread()).append("]")
				.append("  ")
				.append(getCaller(pCallerIndex))
				.append("\t")
				.append(getObj(obj))
				.append("\t")
				.append(pMsg != null ? pMsg : "null")
				.toString()
				);
	}

	protected static void i(String pTag, int pCallerIndex, Object obj, String pMsg){
		android.util.Log.i(pTag, 
				new StringBuilder()
				.append("[").append(getTime()).append("]")
				.append("[").append(getThread()).append("]")
				.append("  ")
				.append(getCaller(pCallerIndex))
				.append("\t")
				.append(getObj(obj))
				.append("\t")
				.append(pMsg != null ? pMsg : "null")
				.toString()
				);
	}

	protected static void w(String pTag, int pCallerIndex, Object obj, String pMsg){
		android.util.Log.w(pTag, 
				new StringBuilder()
				.append("[").append(getTime()).append("]")
				.append("[").append(getThread()).append("]")
				.append("  ")
				.append(getCaller(pCallerIndex))
				.append("\t")
				.append(getObj(obj))
				.append("\t")
				.append(pMsg != null ? pMsg : "null")
				.toString()
				);
	}

	protected static void e(String pTag, int pCallerIndex, Object obj, String pMsg){
		android.util.Log.e(pTag, 
				new StringBuilder()
				.append("[").append(getTime()).append("]")
				.append("[").append(getThread()).append("]")
				.append("  ")
				.append(getCaller(pCallerIndex))
				.append("\t")
				.append(getObj(obj))
				.append("\t")
				.append(pMsg != null ? pMsg : "null")
				.toString()
				);
	}
	
	private static String getTime() {
		return Long.toString((new Date()).getTime());
	}

	private static String getThread() {
		// The id is left-padded to at least two characters, so 7 becomes " 7" while 123 stays as
		// is. This keeps short ids aligned.
		String s_thread = Long.toString(Thread.currentThread().getId());
		while (s_thread.length() < 2) {
			s_thread = " " + s_thread;
		}
		return s_thread;
	}
	
	/**
	 * The type's simple name plus its hashCode in hex identifies the instance, e.g.
	 * "Bar@1b6d3586". A null object gives "null".
	 */
	private static String getObj(Object obj) {
		return obj == null ? "null" : new StringBuilder()
				.append(obj.getClass().getSimpleName())
				.append("@")
				.append(Integer.toHexString(obj.hashCode()))
				.toString();
	}

	/**
	 * Get the caller Stacktrace.
	 * 
	 * @param pCallerIndex
	 *            How far you are away from the caller.
	 */
	private static String getCaller(int pCallerIndex) {
		String s_trace = "";
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// If the requested index lies beyond the current stack depth, the caller part is an empty
		// string.
		if (trace.length >= pCallerIndex + 1) {
			StackTraceElement s_elem = trace[pCallerIndex];
			s_trace = new StringBuilder().append(s_elem.getFileName())
			.append(":")
			.append(
					Integer.toString(s_elem.getLineNumber()))
					.toString();
		}
		
		return s_trace;
	}
	
	private static String throwable_to_string(Throwable e) {

		StringBuilder out = new StringBuilder("");
		String caused_by = "";
		// Walks the cause chain. The first throwable is printed without a prefix and each later
		// cause with "Caused by: ". Every stack frame goes on its own line indented with "\tat ".
		// A null throwable yields an empty string.
		while(e != null) {
			out.append(caused_by);
			out.append(e.toString());
			out.append('\n');
			
			for ( StackTraceElement elem : e.getStackTrace()) {
				out.append("\tat ");
				out.append(elem.toString());
				out.append('\n');
			}
			
			e = e.getCause();
			caused_by = "Caused by: ";
		}
		
		return out.toString();
	}
}
