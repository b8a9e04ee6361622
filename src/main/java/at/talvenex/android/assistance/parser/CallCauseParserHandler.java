/*
 * Parser callback that receives a call cause as an untyped object.
 */
package at.talvenex.android.assistance.parser;

import at.talvenex.android.common.parser.ParserHandler;

public interface CallCauseParserHandler extends ParserHandler {
	void call_cause(Object callCause);
}
