/*
 * Parses a JSON cancel-causes response, read token by token from a Jackson JsonParser, with a
 * table-driven LALR(1) shift/reduce automaton, and reports what it recognises to a
 * CancelCauseParserHandler. The inner YYLexer turns Jackson tokens into integer token codes and
 * gives six field names tokens of their own. It also hands over each token's value as text, Long,
 * Double or Boolean. parse keeps states and values on a YYStack, shifts tokens and reduces rules
 * through yyaction. yyaction calls the handler for status, cause and text values and builds a
 * CancelCauseImpl, fills its id and title, then passes it on. parse returns true on acceptance and
 * false on an unrecoverable error.
 */
package at.talvenex.android.assistance.parser;

import android.content.Context;

import at.talvenex.android.assistance.model.CancelCauseImpl;
import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Parse-time state lives in instance fields (error status, current cancel cause, lexer), so parse
 * calls on one instance share it.
 */
public class CancelCausesParser {
	/**
	 * Token codes that yylex returns for each Jackson token kind and each recognised field name;
	 * yytranslate_ maps them to the internal symbol indices used by yytname_ and the action
	 * tables.
	 */
	public static final int END_ARRAY = 258;
	public static final int END_OBJECT = 259;
	/**
	 * EOF is 0, and parse treats any code at or below 0 as end of input.
	 */
	public static final int EOF = 0;
	public static final int FIELD_NAME = 267;
	public static final int F_CANCELCAUSES = 269;
	public static final int F_CAUSE = 271;
	public static final int F_ID = 273;
	public static final int F_STATUS = 270;
	public static final int F_TEXT = 272;
	public static final int F_TITLE = 274;
	public static final int START_ARRAY = 260;
	public static final int START_OBJECT = 261;
	public static final int VALUE_FALSE = 264;
	public static final int VALUE_NULL = 262;
	public static final int VALUE_NUMBER_FLOAT = 265;
	public static final int VALUE_NUMBER_INT = 266;
	public static final int VALUE_STRING = 268;
	public static final int VALUE_TRUE = 263;
	/**
	 * Loop labels in parse: YYACCEPT makes it return true and YYABORT makes it return false.
	 */
	public static final int YYABORT = 1;
	public static final int YYACCEPT = 0;
	/**
	 * Internal labels that parse switches on to move between reading, default action, reduction
	 * and error recovery without goto.
	 */
	private static final int YYDEFAULT = 5;
	private static final int YYERRLAB = 3;
	private static final int YYERRLAB1 = 7;
	public static final int YYERROR = 2;
	private static final int YYNEWSTATE = 4;
	private static final int YYREDUCE = 6;
	private static final int YYRETURN = 8;
	public static final String bisonSkeleton = "lalr1.java";
	public static final String bisonVersion = "2.5";
	/**
	 * Sentinel in yychar meaning no lookahead token has been read yet; it is negative, so it
	 * cannot equal EOF or any token code.
	 */
	private static final int yyempty_ = -2;
	private static final int yyerrcode_ = 256;
	/**
	 * Entering this state makes parse return true before any further token is read.
	 */
	private static final int yyfinal_ = 6;
	/**
	 * Highest valid index into yytable_ and yycheck_; every lookup is bounds-checked against it
	 * before indexing.
	 */
	private static final int yylast_ = 86;
	private static final int yynnts_ = 11;
	private static final int yyntokens_ = 20;
	/**
	 * A yypact_ entry equal to this means the state needs no lookahead and takes its default
	 * action from yydefact_.
	 */
	private static final byte yypact_ninf_ = -11;
	/**
	 * A yytable_ entry equal to this marks an explicit syntax error rather than a reduction.
	 */
	private static final byte yytable_ninf_ = -1;
	private static final int yyterror_ = 1;
	private static final int yyundef_token_ = 2;
	private static final int yyuser_token_number_max_ = 274;
	/**
	 * Per-state base offset: base plus symbol index gives a slot in yytable_ that is valid only
	 * where yycheck_ holds the same symbol.
	 */
	private static final byte[] yypact_;
	private static final byte[] yydefact_;
	/**
	 * Per-nonterminal goto data; yydefgoto_ is used whenever the yycheck_ test on the yypgoto_
	 * slot fails.
	 */
	private static final byte[] yypgoto_;
	private static final byte[] yydefgoto_;
	private static final byte[] yytable_;
	private static final byte[] yycheck_;
	/**
	 * Symbol that leads into each state; read only for the debug trace when the error token is
	 * shifted.
	 */
	private static final byte[] yystos_;
	private static final short[] yytoken_number_;
	/**
	 * yyr1_ gives each rule's left-hand nonterminal and yyr2_ its right-hand length, which is how
	 * many stack entries a reduction pops.
	 */
	private static final byte[] yyr1_;
	private static final byte[] yyr2_;
	private static final String[] yytname_;
	/**
	 * yyrhs_, yyprhs_ and yyrline_ feed only the debug trace in yy_reduce_print.
	 */
	private static final byte[] yyrhs_;
	private static final byte[] yyprhs_;
	private static final short[] yyrline_;
	private static final byte[] yytranslate_table_;
	/**
	 * When true, syntax error messages name the unexpected token and, if there are fewer than
	 * five, the expected ones.
	 */
	public boolean errorVerbose;
	private PrintStream yyDebugStream;
	private int yydebug;
	/**
	 * Set to 3 on an error; while it is nonzero, new errors are not reported, and each shifted
	 * token lowers it by one.
	 */
	private int yyerrstatus_;
	/**
	 * Cancel cause under construction: created in case 12, filled in cases 16 and 17, and handed
	 * to the handler in case 13.
	 */
	private CancelCauseImpl mCancelCause;
	protected final Context context;
	protected final CancelCauseParserHandler handler;
	private Lexer yylexer;

	static {
		// Entries of these tables depend on each other and on the token constants; changing one
		// alone changes which actions parse takes.
		yypact_ = new byte[] { 7, -11, -11, 5, 0, 62, -11, -11, -11, -11,
				-11, -11, -11, -11, -11, -11, -11, 71, -11, 4, -11, -11, 20,
				43, -11, -11, -11, -11, 19, -4, -3, 21, -11, -2, 62, -11, -11,
				33, 53, -11, -11, -11, -11, 62, -11, 24, 70, -11, -11, -11, 1,
				-11, -11, 62, -11 };
		yydefact_ = new byte[] { 0, 10, 18, 0, 0, 4, 1, 3, 12, 11, 18, 18, 30,
				29, 28, 27, 26, 0, 25, 0, 19, 18, 0, 0, 18, 18, 20, 2, 0, 0,
				0, 0, 18, 0, 14, 23, 24, 0, 0, 10, 7, 8, 9, 5, 13, 0, 0, 18,
				21, 22, 0, 16, 17, 15, 6 };
		yypgoto_ = new byte[] { -11, -11, -11, -11, 46, -11, -11, -11, -11,
				-10, 69 };
		yydefgoto_ = new byte[] { -1, 3, 19, 32, 4, 9, 21, 33, 47, 5, 20 };
		yytable_ = new byte[] { 22, 23, 44, 7, 54, 6, 8, 8, 27, 40, 41, 34, 1,
				2, 37, 38, 45, 46, 28, 29, 30, 31, 43, 35, 39, 10, 11, 12, 13,
				14, 15, 16, 17, 18, 42, 51, 48, 53, 10, 11, 12, 13, 14, 15, 16,
				17, 18, 36, 10, 11, 12, 13, 14, 15, 16, 17, 18, 49, 10, 11, 12,
				13, 14, 15, 16, 17, 18, 10, 11, 12, 13, 14, 15, 16, 17, 18, 24,
				25, 12, 13, 14, 15, 16, 52, 18, 50, 26 };
		yycheck_ = new byte[] { 10, 11, 4, 3, 3, 0, 6, 6, 4, 13, 13, 21, 5, 6,
				24, 25, 18, 19, 14, 15, 16, 17, 32, 3, 5, 5, 6, 7, 8, 9, 10,
				11, 12, 13, 13, 11, 3, 47, 5, 6, 7, 8, 9, 10, 11, 12, 13, 4, 5,
				6, 7, 8, 9, 10, 11, 12, 13, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
				5, 6, 7, 8, 9, 10, 11, 12, 13, 5, 6, 7, 8, 9, 10, 11, 13, 13,
				39, 17 };
		yystos_ = new byte[] { 0, 5, 6, 21, 24, 29, 0, 3, 6, 25, 5, 6, 7, 8,
				9, 10, 11, 12, 13, 22, 30, 26, 29, 29, 5, 6, 30, 4, 14, 15, 16,
				17, 23, 27, 29, 3, 4, 29, 29, 5, 13, 13, 13, 29, 4, 18, 19, 28,
				3, 4, 24, 11, 13, 29, 3 };
		yytoken_number_ = new short[] { 0, 256, 257, 258, 259, 260, 261, 262,
				263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274 };
		yyr1_ = new byte[] { 0, 20, 21, 21, 22, 22, 23, 23, 23, 23, 24, 24,
				26, 25, 27, 27, 28, 28, 29, 29, 29, 29, 29, 29, 29, 30, 30, 30,
				30, 30, 30 };
		yyr2_ = new byte[] { 0, 2, 4, 3, 0, 3, 4, 2, 2, 2, 0, 2, 0, 4, 1, 3,
				2, 2, 0, 2, 3, 5, 5, 4, 4, 1, 1, 1, 1, 1, 1 };
		// Indexed by symbol number for error and debug text; each name passes through yytnamerr_
		// before it appears in an error message.
		yytname_ = new String[] { "$end", "error", "$undefined", "END_ARRAY",
				"END_OBJECT", "START_ARRAY", "START_OBJECT", "VALUE_NULL",
				"VALUE_TRUE", "VALUE_FALSE", "VALUE_NUMBER_FLOAT",
				"VALUE_NUMBER_INT", "FIELD_NAME", "VALUE_STRING",
				"F_CANCELCAUSES", "F_STATUS", "F_CAUSE", "F_TEXT", "F_ID",
				"F_TITLE", "$accept", "document", "response_attributes",
				"response_attribute", "cancel_causes", "cancel_cause", "$@1",
				"cancel_cause_attributes", "cancel_cause_attribute",
				"__any_stuff__", "__any_value__", null };
		yyrhs_ = new byte[] { 21, 0, -1, 6, 29, 22, 4, -1, 5, 24, 3, -1, -1,
				22, 23, 29, -1, 14, 5, 24, 3, -1, 15, 13, -1, 16, 13, -1, 17,
				13, -1, -1, 24, 25, -1, -1, 6, 26, 27, 4, -1, 29, -1, 27, 28,
				29, -1, 18, 11, -1, 19, 13, -1, -1, 29, 30, -1, 29, 12, 30, -1,
				29, 12, 5, 29, 3, -1, 29, 12, 6, 29, 4, -1, 29, 5, 29, 3, -1,
				29, 6, 29, 4, -1, 13, -1, 11, -1, 10, -1, 9, -1, 8, -1, 7, -1 };
		yyprhs_ = new byte[] { 0, 0, 3, 8, 12, 13, 17, 22, 25, 28, 31, 32, 35,
				36, 41, 43, 47, 50, 53, 54, 57, 61, 67, 73, 78, 83, 85, 87, 89,
				91, 93 };
		yyrline_ = new short[] { 0, 122, 122, 123, 125, 126, 128, 129, 130,
				131, 133, 134, 136, 136, 143, 144, 146, 147, 150, 151, 152, 153,
				154, 155, 156, 158, 159, 160, 161, 162, 163 };
		// Indexed by external token code 0..yyuser_token_number_max_; each entry is the internal
		// symbol index for that code.
		yytranslate_table_ = new byte[] { 0,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
				1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
				17, 18, 19 };
	}

	/**
	 * Accepts any Lexer; that lexer's yyerror decides whether a syntax error throws or lets parse
	 * attempt recovery.
	 */
	protected CancelCausesParser(Lexer lexer, Context context,
			CancelCauseParserHandler handler) {
		this.errorVerbose = true;
		this.yyDebugStream = System.err;
		this.yydebug = 0;
		this.yyerrstatus_ = 0;
		this.mCancelCause = null;
		this.yylexer = lexer;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Wraps the Jackson parser in a YYLexer, whose yyerror throws, so the first syntax error ends
	 * parse with a RuntimeException.
	 */
	public CancelCausesParser(JsonParser jacksonParser, Context context,
			CancelCauseParserHandler handler) {
		this.errorVerbose = true;
		this.yyDebugStream = System.err;
		this.yydebug = 0;
		this.yyerrstatus_ = 0;
		this.mCancelCause = null;
		this.yylexer = new YYLexer(jacksonParser);
		this.context = context;
		this.handler = handler;
	}

	public final PrintStream getDebugStream() {
		return this.yyDebugStream;
	}

	public final void setDebugStream(PrintStream s) {
		this.yyDebugStream = s;
	}

	public final int getDebugLevel() {
		return this.yydebug;
	}

	public final void setDebugLevel(int level) {
		this.yydebug = level;
	}

	private final int yylex() throws IOException {
		return this.yylexer.yylex();
	}

	protected final void yyerror(String s) {
		this.yylexer.yyerror(s);
	}

	/**
	 * Output goes to yyDebugStream (System.err by default) only when the debug level is positive.
	 */
	protected final void yycdebug(String s) {
		if (this.yydebug > 0)
			this.yyDebugStream.println(s);
	}

	/**
	 * True from an error until three tokens have been shifted.
	 */
	public final boolean recovering() {
		return this.yyerrstatus_ != 0;
	}

	/**
	 * Reduces by rule yyn: it runs the rule's action, pops yylen entries and pushes the goto
	 * state. The rule's result is the value of its first symbol, or the top value for an empty
	 * rule. It always returns YYNEWSTATE.
	 */
	private int yyaction(int yyn, YYStack yystack, int yylen) {
		Object yyval;
		if (0 < yylen)
			yyval = yystack.valueAt(yylen - 1);
		else
			yyval = yystack.valueAt(0);
		yy_reduce_print(yyn, yystack);
		// valueAt(0) is the value of the rule's last symbol as getLVal produced it, so String
		// casts get VALUE_STRING text and the id cast gets the Long of a VALUE_NUMBER_INT; any
		// other type fails the cast.
		switch (yyn) {
		case 7:
			if (yyn == 7) {
				this.handler.status((String) yystack.valueAt(0));
			}
			break;
		case 8:
			if (yyn == 8) {
				this.handler.cause((String) yystack.valueAt(0));
			}
			break;
		case 9:
			if (yyn == 9) {
				this.handler.text((String) yystack.valueAt(0));
			}
			break;
		// Cases 16 and 17 write into this object, so it must exist before they run; each new one
		// replaces the previous cause.
		case 12:
			if (yyn == 12) {
				this.mCancelCause = new CancelCauseImpl(this.context);
			}
			break;
		// mCancelCause still refers to the handed-over object until case 12 runs again.
		case 13:
			if (yyn == 13) {
				this.handler.cancel_cause(this.mCancelCause);
			}
			break;
		case 16:
			if (yyn == 16) {
				this.mCancelCause.set_id((Long) yystack.valueAt(0));
			}
			break;
		case 17:
			if (yyn == 17) {
				this.mCancelCause.setTitle((String) yystack.valueAt(0));
			}
			break;
		}

		yy_symbol_print("-> $$ =", yyr1_[yyn], yyval);

		// Popping first uncovers the state beneath the rule's symbols, which the goto lookup below
		// needs.
		yystack.pop(yylen);

		// Goto lookup: the nonterminal's yypgoto_ offset plus the uncovered state indexes yytable_
		// when yycheck_ confirms the pair; otherwise the nonterminal's default goto applies.
		int yystate = yypgoto_[(yyr1_[yyn] - yyntokens_)] + yystack.stateAt(0);
		if ((0 <= yystate) && (yystate <= yylast_)
				&& (yycheck_[yystate] == yystack.stateAt(0)))
			yystate = yytable_[yystate];
		else {
			yystate = yydefgoto_[(yyr1_[yyn] - yyntokens_)];
		}

		yystack.push(yystate, yyval);
		return YYNEWSTATE;
	}

	/**
	 * Strips enclosing double quotes from a symbol name and turns each doubled backslash into one.
	 * A name with an apostrophe, comma, other escape or no closing quote comes back unchanged.
	 * "$end" becomes "end of input"; a plain name such as VALUE_STRING is returned as is.
	 */
	private final String yytnamerr_(String yystr) {
		if (yystr.charAt(0) == '"') {
			StringBuffer yyr = new StringBuffer();
			scanLoop: for (int i = 1; i < yystr.length(); i++) {
				switch (yystr.charAt(i)) {
				default:
					break;
				case '\'':
				case ',':
					break scanLoop;
				case '"':
					yystr = yyr.toString();
					break scanLoop;
				case '\\':
					if (yystr.charAt(++i) != '\\') {
						break scanLoop;
					}

				}

				yyr.append(yystr.charAt(i));
			}
		} else if (yystr.equals("$end")) {
			yystr = "end of input";
		}

		return yystr;
	}

	/**
	 * Labels indices below yyntokens_ (20) as tokens and the rest as nonterminals.
	 */
	private void yy_symbol_print(String s, int yytype, Object yyvaluep) {
		if (this.yydebug > 0)
			yycdebug(s
					+ (yytype < yyntokens_ ? " token " : " nterm ")
					+ yytname_[yytype]
					+ " ("
					+ (yyvaluep == null ? "(null)" : yyvaluep
							.toString()) + ")");
	}

	/**
	 * Runs the automaton until acceptance or an unrecoverable error. IOExceptions from the Jackson
	 * parser and RuntimeExceptions from YYLexer propagate to the caller.
	 */
	public boolean parse() throws IOException {
		int yyn = 0;
		int yylen = 0;
		int yystate = 0;

		// The bottom entry (state 0, null value) is pushed below; error recovery returns false
		// rather than pop it.
		YYStack yystack = new YYStack();

		int yynerrs_ = 0;

		Object yyval = null;
		int yychar = yyempty_;
		int yytoken = 0;

		yycdebug("Starting parse\n");
		this.yyerrstatus_ = 0;
		yystack.push(yystate, yyval);

		int label = YYNEWSTATE;

		// The label variable stands in for goto: each case sets the next label and breaks back to
		// the switch.
		while (true) {
			switch (label) {
			case YYACCEPT:
				return true;
			case YYABORT:
				return false;
			case YYERROR:
				yystack.pop(yylen);
				yylen = 0;
				yystate = yystack.stateAt(0);
				label = YYERRLAB1;
				break;
			case YYERRLAB:
				if (this.yyerrstatus_ == 0) {
					yynerrs_ += 1;
					if (yychar == yyempty_)
						yytoken = yyempty_;
					yyerror(yysyntax_error(yystate, yytoken));
				}

				// A value of 3 means nothing has been shifted since the last error. At end of
				// input parse gives up; otherwise the lookahead is discarded and recovery retries
				// with the next token.
				if (this.yyerrstatus_ == 3) {
					if (yychar <= EOF) {
						if (yychar == EOF)
							return false;
					} else {
						yychar = yyempty_;
					}
				}
				label = YYERRLAB1;
				break;
			case YYNEWSTATE:
				yycdebug("Entering state " + yystate + "\n");
				if (this.yydebug > 0)
					yystack.print(this.yyDebugStream);

				if (yystate == yyfinal_) {
					return true;
				}

				// A default-only state reduces without reading a token, so no lookahead is
				// consumed early.
				yyn = yypact_[yystate];
				if (yy_pact_value_is_default_(yyn)) {
					label = YYDEFAULT;
					break;
				}

				// The lookahead is read lazily, and its value is taken at once because getLVal
				// reflects the lexer's current token.
				if (yychar == yyempty_) {
					yycdebug("Reading a token: ");
					yychar = yylex();
					yyval = this.yylexer.getLVal();
				}

				if (yychar <= EOF) {
					yytoken = EOF;
					yychar = yytoken;
					yycdebug("Now at end of input.\n");
				} else {
					yytoken = yytranslate_(yychar);
					yy_symbol_print("Next token is", yytoken, yyval);
				}

				// State offset plus token index gives the candidate slot; an out-of-range slot or
				// a yycheck_ mismatch falls back to the state's default action.
				yyn += yytoken;
				if ((yyn < 0) || (yylast_ < yyn) || (yycheck_[yyn] != yytoken)) {
					label = YYDEFAULT;
					break;
				}
				yyn = yytable_[yyn];
				// Non-positive entries encode reductions as negated rule numbers, except
				// yytable_ninf_, which marks an error.
				if (yyn <= 0) {
					if (yy_table_value_is_error_(yyn)) {
						label = YYERRLAB;
						break;
					}

					yyn = -yyn;
					label = YYREDUCE;
					break;
				}

				yy_symbol_print("Shifting", yytoken, yyval);

				// Shifting consumes the lookahead, so the next state reads a fresh token.
				yychar = yyempty_;

				if (this.yyerrstatus_ > 0) {
					this.yyerrstatus_ -= 1;
				}

				yystate = yyn;
				yystack.push(yystate, yyval);
				label = YYNEWSTATE;
				break;
			case YYDEFAULT:
				// A zero in yydefact_ means the state has no default reduction, which is a syntax
				// error.
				yyn = yydefact_[yystate];
				if (yyn == 0) {
					label = YYERRLAB;
					break;
				}
				label = YYREDUCE;
				break;
			case YYREDUCE:
				yylen = yyr2_[yyn];
				label = yyaction(yyn, yystack, yylen);
				// yyaction pushed the goto state, so the top of the stack is the new current
				// state.
				yystate = yystack.stateAt(0);
				break;
			// Pops states until one can shift the error token (yyterror_), then shifts it with the
			// current lookahead value; if only the bottom state is left, parse returns false.
			case YYERRLAB1:
				this.yyerrstatus_ = 3;

				while (true) {
					yyn = yypact_[yystate];
					if ((!yy_pact_value_is_default_(yyn))
							&& ((yyn += yyterror_) >= 0) && (yyn <= yylast_)
							&& (yycheck_[yyn] == yyterror_)) {
						yyn = yytable_[yyn];
						if (yyn > 0) {
							break;
						}
					}

					if (yystack.height == 1)
						return false;

					yystack.pop();
					yystate = yystack.stateAt(0);

					if (this.yydebug > 0) {
						yystack.print(this.yyDebugStream);
					}
				}
				yy_symbol_print("Shifting", yystos_[yyn], yyval);

				yystate = yyn;
				yystack.push(yyn, yyval);
				label = YYNEWSTATE;
			}
		}
	}

	/**
	 * Counts tokens x whose slot at state offset plus x passes yycheck_, skipping the error token
	 * and explicit error entries. If fewer than five qualify, they are listed, as in "syntax
	 * error, unexpected X, expecting Y or Z". An empty lookahead or errorVerbose false gives just
	 * "syntax error".
	 */
	private String yysyntax_error(int yystate, int tok) {
		int yyxend = yyntokens_;
		int yynum = 0;

		if ((this.errorVerbose) && (tok != yyempty_)) {
			StringBuffer res = new StringBuffer("syntax error, unexpected ");
			res.append(yytnamerr_(yytname_[tok]));

			int yyn = yypact_[yystate];
			if (!yy_pact_value_is_default_(yyn)) {
				int yyxbegin;
				// A negative offset starts the scan at -yyn so that x + yyn is never negative;
				// yychecklim keeps x + yyn at or below yylast_.
				if (yyn < 0)
					yyxbegin = -yyn;
				else {
					yyxbegin = 0;
				}

				int yychecklim = yylast_ - yyn + 1;

				if (yychecklim < yyxend)
					yyxend = yychecklim;

				yynum = 0;

				int x = yyxbegin;
				while (x < yyxend) {
					if ((yycheck_[(x + yyn)] == x) && (x != yyterror_)
							&& (!yy_table_value_is_error_(yytable_[(x + yyn)])))
						yynum++;
					x++;
				}

				if (yynum < 5) {
					yynum = 0;
					x = yyxbegin;
					while (x < yyxend) {
						if ((yycheck_[(x + yyn)] == x) && (x != yyterror_)
								&& (!yy_table_value_is_error_(yytable_[(x + yyn)]))) {
							res.append(yynum++ == 0 ? ", expecting " : " or ");
							res.append(yytnamerr_(yytname_[x]));
						}
						x++;
					}
				}
			}
			return res.toString();
		}
		return "syntax error";
	}

	private static boolean yy_pact_value_is_default_(int yyvalue) {
		return yyvalue == yypact_ninf_;
	}

	private static boolean yy_table_value_is_error_(int yyvalue) {
		return yyvalue == yytable_ninf_;
	}

	/**
	 * The printed rule number is yyrule - 1; right-hand values are listed first to last, with $1
	 * deepest in the stack.
	 */
	private void yy_reduce_print(int yyrule, YYStack yystack) {
		if (this.yydebug != 0) {
			int yylno = yyrline_[yyrule];
			int yynrhs = yyr2_[yyrule];

			yycdebug("Reducing stack by rule " + (yyrule - 1) + " (line "
					+ yylno + "), ");

			for (int yyi = 0; yyi < yynrhs; yyi++)
				yy_symbol_print("   $" + (yyi + 1) + " =", yyrhs_[(yyprhs_[yyrule] + yyi)],
						yystack.valueAt(yynrhs - (yyi + 1)));
		}
	}

	/**
	 * Codes outside 0..yyuser_token_number_max_ map to yyundef_token_ instead of indexing past the
	 * table.
	 */
	private static final byte yytranslate_(int t) {
		if ((t >= 0) && (t <= yyuser_token_number_max_)) {
			return yytranslate_table_[t];
		}

		return yyundef_token_;
	}

	/**
	 * Parallel arrays of states and semantic values; height is the top index (-1 when empty), and
	 * index 0 in stateAt and valueAt means the top.
	 */
	private final class YYStack {
		private int[] stateStack = new int[16];
		private Object[] valueStack = new Object[16];
		public int size = 16;
		public int height = -1;

		public YYStack() {
		}

		/**
		 * With size 16, the 17th push makes height 16, so both arrays are copied into new 32-slot
		 * arrays before the entry is stored.
		 */
		public final void push(int state, Object value) {
			this.height += 1;
			if (this.size == this.height) {
				int[] newStateStack = new int[this.size * 2];
				System.arraycopy(this.stateStack, 0, newStateStack, 0,
						this.height);
				this.stateStack = newStateStack;

				Object[] newValueStack = new Object[this.size * 2];
				System.arraycopy(this.valueStack, 0, newValueStack, 0,
						this.height);
				this.valueStack = newValueStack;

				this.size *= 2;
			}

			this.stateStack[this.height] = state;
			this.valueStack[this.height] = value;
		}

		public final void pop() {
			pop(1);
		}

		/**
		 * Popped value slots are nulled so the stack holds no references to them; pop(0) leaves
		 * the stack untouched.
		 */
		public final void pop(int num) {
			if (num > 0) {
				Arrays.fill(this.valueStack, this.height - num + 1,
						this.height + 1, null);
			}

			this.height -= num;
		}

		public final int stateAt(int i) {
			return this.stateStack[(this.height - i)];
		}

		public final Object valueAt(int i) {
			return this.valueStack[(this.height - i)];
		}

		public void print(PrintStream out) {
			out.print("Stack now");

			for (int i = 0; i <= this.height; i++) {
				out.print(' ');
				out.print(this.stateStack[i]);
			}
			out.println();
		}
	}

	/**
	 * Adapts a Jackson JsonParser to Lexer; current_token keeps the last token read so that
	 * getLVal can return its value after yylex.
	 */
	private class YYLexer implements CancelCausesParser.Lexer {
		private final JsonParser jacksonLexer;
		private JsonToken current_token = null;

		public YYLexer(JsonParser jacksonLexer) {
			this.jacksonLexer = jacksonLexer;
		}

		/**
		 * Logs and then throws, so with this lexer parse never reaches its error recovery.
		 */
		public void yyerror(String msg) {
			Log.e(this, "yyerror: " + msg);
			throw new RuntimeException("yyerror: " + msg);
		}

		/**
		 * A null from nextToken (input exhausted) becomes EOF; any Jackson token kind not listed
		 * throws.
		 */
		public int yylex() throws IOException {
			int token;
			this.current_token = this.jacksonLexer.nextToken();
			if (this.current_token == null) {
				token = EOF;
			} else {
				switch (this.current_token) {
				case START_OBJECT:
					token = START_OBJECT;
					break;
				case END_OBJECT:
					token = END_OBJECT;
					break;
				case START_ARRAY:
					token = START_ARRAY;
					break;
				case END_ARRAY:
					token = END_ARRAY;
					break;
				case FIELD_NAME:
					// decodeFieldName returns 0 for unknown names, which would read as EOF, so
					// those names become the generic FIELD_NAME token.
					token = decodeFieldName(this.jacksonLexer.getText());
					if (token == 0)
						token = FIELD_NAME;
					break;
				case VALUE_STRING:
					token = VALUE_STRING;
					break;
				case VALUE_NUMBER_INT:
					token = VALUE_NUMBER_INT;
					break;
				case VALUE_NUMBER_FLOAT:
					token = VALUE_NUMBER_FLOAT;
					break;
				case VALUE_TRUE:
					token = VALUE_TRUE;
					break;
				case VALUE_FALSE:
					token = VALUE_FALSE;
					break;
				case VALUE_NULL:
					token = VALUE_NULL;
					break;
				default:
					throw new RuntimeException("illegal token: "
							+ this.current_token);
				}
			}

			return token;
		}

		/**
		 * Returns null for structural tokens and JSON null, and integers as Long and decimals as
		 * Double. An IOException while reading the value is logged and rethrown unchecked.
		 */
		public Object getLVal() {
			Object lval = null;
			try {
				if (this.current_token != null) {
					switch (this.current_token) {
					case FIELD_NAME:
						lval = this.jacksonLexer.getText();
						break;
					case VALUE_STRING:
						lval = this.jacksonLexer.getText();
						break;
					case VALUE_NUMBER_INT:
						lval = Long.valueOf(this.jacksonLexer
								.getLongValue());
						break;
					case VALUE_NUMBER_FLOAT:
						lval = Double.valueOf(this.jacksonLexer
								.getDoubleValue());
						break;
					case VALUE_TRUE:
						lval = Boolean.TRUE;
						break;
					case VALUE_FALSE:
						lval = Boolean.FALSE;
					}
				}
			} catch (IOException e) {
				Log.e(this, e);
				throw new RuntimeException(e);
			}

			return lval;
		}

		/**
		 * intern() returns the canonical instance and string literals are interned, so == matches
		 * equal text; any name outside the six returns 0.
		 */
		private int decodeFieldName(String fieldName) {
			String s = fieldName.intern();
			return s == "status" ? F_STATUS : s == "cause" ? F_CAUSE
					: s == "text" ? F_TEXT : s == "id" ? F_ID
							: s == "title" ? F_TITLE
									: s == "cancel_causes" ? F_CANCELCAUSES : 0;
		}
	}

	/**
	 * What parse relies on: yylex returns the next token code (0 or below at end), getLVal returns
	 * that token's value, and yyerror receives each reported syntax error message.
	 */
	public static abstract interface Lexer {
		public abstract Object getLVal();

		public abstract int yylex() throws IOException;

		public abstract void yyerror(String paramString);
	}
}
