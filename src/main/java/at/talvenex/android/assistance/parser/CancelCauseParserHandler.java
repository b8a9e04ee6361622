/*
 * Parser callback that receives a cancel cause as an untyped object.
 */
package at.talvenex.android.assistance.parser;

import at.talvenex.android.common.parser.ParserHandler;

public interface CancelCauseParserHandler extends ParserHandler {
	void cancel_cause(Object cancelCause);
}
