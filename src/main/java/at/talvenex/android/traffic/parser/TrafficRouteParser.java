package at.talvenex.android.traffic.parser;

import android.content.Context;

import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * LALR(1) parser driven by a Jackson token stream. Selected reductions pass status, addresses and
 * polyline strings to the handler. The rest of the document is matched by rules that accept and
 * ignore arbitrary content.
 */
public class TrafficRouteParser {
	public static final String bisonSkeleton = "lalr1.java";
	public static final String bisonVersion = "2.5";

	/** True if verbose error message should be produced. */
	public boolean errorVerbose = true;

	/**
	 * yylex returns EOF or one of the token codes below. getLVal returns the value of the token
	 * last returned, and yyerror receives each syntax error message.
	 */
	public interface Lexer {
		int yylex() throws java.io.IOException;

		void yyerror(String msg);

		Object getLVal();
	}

	/* Return YYSTR after stripping away unnecessary quotes and
	   backslashes, so that it's suitable for yyerror.  The heuristic is
	   that double-quoting is unnecessary unless the string contains an
	   apostrophe, a comma, or backslash (other than backslash-backslash).
	   YYSTR is taken from yytname.  */
	private final String yytnamerr_(String yystr) {
		if (yystr.charAt(0) == '"') {
			StringBuffer yyr = new StringBuffer();
			// Example: "\"x\"" yields x. "\"a,b\"" stops at the comma and is returned unchanged
			// with its quotes.
			strip_quotes: for (int i = 1; i < yystr.length(); i++)
				switch (yystr.charAt(i)) {
				case '\'':
				case ',':
					break strip_quotes;

				case '\\':
					// A doubled backslash is kept as a single one. Any other escape stops the
					// stripping and keeps the input as is.
					if (yystr.charAt(++i) != '\\')
						break strip_quotes;
					/* Fall through.  */
				default:
					yyr.append(yystr.charAt(i));
					break;

				case '"':
					return yyr.toString();
				}
		} else if (yystr.equals("$end"))
			return "end of input";

		return yystr;
	}

	/** Print a symbol on the debug stream.  */
	private void yy_symbol_print(String s, int yykind, Object yyvaluep) {
		// Kinds below yyntokens_ (24) are terminals, and the rest are nonterminals.
		if (yydebug > 0)
			yycdebug(s + (yykind < yyntokens_ ? " token " : " nterm ")
					+ yytname_[yykind] + " ("
					+ (yyvaluep == null ? "(null)" : yyvaluep.toString())
					+ ")");
	}

	/**
	 * Runs the semantic action of rule YYN, pops its right hand side and
	 * pushes the state reached by the reduction.
	 */
	private int yyaction(final int yyn, final YYStack yystack, int yylen) {
		// The default result is the value of the first right-hand symbol, which lies yylen - 1
		// below the top. An empty rule takes the value currently on top.
		Object yyval;
		if (yylen > 0)
			yyval = yystack.valueAt(yylen - 1);
		else
			yyval = yystack.valueAt(0);

		yy_reduce_print(yyn, yystack);

		// Only these rules call the handler. Each one ends with a VALUE_STRING whose value sits on
		// top of the stack (valueAt(0)), so the String cast relies on getLVal returning the text
		// for string tokens.
		switch (yyn) {
		case 7:
			if (yyn == 7)
				handler.status((String) yystack.valueAt(0));
			break;
		// Rules 29 and 30 are points and levels inside overview_polyline. Rules 41 and 42 below
		// are the same two fields inside a step's polyline.
		case 29:
			if (yyn == 29) {
				handler.overview_points((String) yystack.valueAt(0));
			}
			break;
		case 30:
			if (yyn == 30) {
				handler.overview_points_levels((String) yystack.valueAt(0));
			}
			break;
		case 19:
			// Rule 19 is the empty rule placed right after a leg's START_OBJECT, and rule 20 ends
			// at that leg's END_OBJECT. The flag is therefore true exactly while leg attributes
			// are being read.
			if (yyn == 19) {
				((YYLexer) yylexer).inside_leg = true;
				handler.print("inside leg");
			}
			break;
		case 20:
			if (yyn == 20) {
				((YYLexer) yylexer).inside_leg = false;
				handler.print("outside leg");
			}
			break;
		case 23:
			if (yyn == 23) {
				handler.start_address((String) yystack.valueAt(0));
			}
			break;
		case 24:
			if (yyn == 24) {
				handler.end_address((String) yystack.valueAt(0));
			}
			break;
		case 41:
			if (yyn == 41) {
				handler.add_detailed_polyline((String) yystack.valueAt(0));
			}
			break;
		case 42:
			if (yyn == 42) {
				handler.add_detailed_polyline_levels((String) yystack
						.valueAt(0));
			}
			break;
		}
		yy_symbol_print("-> $$ =", yyr1_[yyn], yyval);

		// Popping must come after the actions, because they read their operands from the stack.
		yystack.pop(yylen);

		/* Shift the result of the reduction.  */
		int yystate = yypgoto_[yyr1_[yyn] - yyntokens_]
				+ yystack.stateAt(0);
		if (0 <= yystate && yystate <= yylast_
				&& yycheck_[yystate] == yystack.stateAt(0))
			yystate = yytable_[yystate];
		else
			yystate = yydefgoto_[yyr1_[yyn] - yyntokens_];

		yystack.push(yystate, yyval);
		return YYNEWSTATE;
	}

	/** Print the rule being reduced and its right hand side values.  */
	private void yy_reduce_print(int yyrule, YYStack yystack) {
		if (yydebug != 0) {
			final int yylno = yyrline_[yyrule];
			final int yynrhs = yyr2_[yyrule];
			/* Print the symbols being reduced, and their result.  */
			yycdebug("Reducing stack by rule " + (yyrule - 1) + " (line " + yylno
					+ "), ");

			/* The symbols being reduced.  */
			for (int yyi = 0; yyi < yynrhs; yyi++)
				yy_symbol_print("   $" + (yyi + 1) + " =", yyrhs_[yyprhs_[yyrule]
						+ yyi], ((yystack.valueAt((yynrhs) - (yyi + 1)))));
		}
	}

	public final PrintStream getDebugStream() {
		return yyDebugStream;
	}

	public final void setDebugStream(PrintStream s) {
		yyDebugStream = s;
	}

	private PrintStream yyDebugStream = System.err;

	public final int getDebugLevel() {
		return yydebug;
	}

	public final void setDebugLevel(int level) {
		yydebug = level;
	}

	private int yydebug = 0;

	/**
	 * These return codes share the label switch in parse() with YYERRLAB..YYRETURN (3..8), so all
	 * these values must stay distinct.
	 */
	public final static int YYERROR = 2;
	public final static int YYACCEPT = 0;
	public final static int YYABORT = 1;

	/* Labels of the parser's state machine.  */
	private static final int YYERRLAB = 3;
	private static final int YYNEWSTATE = 4;
	private static final int YYDEFAULT = 5;
	private static final int YYREDUCE = 6;
	private static final int YYERRLAB1 = 7;
	private static final int YYRETURN = 8;
	
	/**
	 * Codes the lexer must return. 0 is end of input, and the named tokens run from 258 to 278, up
	 * to yyuser_token_number_max_.
	 */
	public final static int EOF = 0;
	public final static int END_ARRAY = 258;
	public final static int END_OBJECT = 259;
	public final static int START_ARRAY = 260;
	public final static int START_OBJECT = 261;
	public final static int VALUE_NULL = 262;
	public final static int VALUE_TRUE = 263;
	public final static int VALUE_FALSE = 264;
	public final static int VALUE_NUMBER_FLOAT = 265;
	public final static int VALUE_NUMBER_INT = 266;
	public final static int FIELD_NAME = 267;
	public final static int VALUE_STRING = 268;
	public final static int F_STATUS = 269;
	public final static int F_ROUTES = 270;
	public final static int F_LEGS = 271;
	public final static int F_START_ADDRESS = 272;
	public final static int F_END_ADDRESS = 273;
	public final static int F_OVERVIEW_POLYLINE = 274;
	public final static int F_POINTS = 275;
	public final static int F_LEVELS = 276;
	public final static int F_STEPS = 277;
	public final static int F_POLYLINE = 278;

	private int yylex() throws java.io.IOException {
		return yylexer.yylex();
	}

	protected final void yyerror(String s) {
		yylexer.yyerror(s);
	}

	/*-----------------.
	  | Debug output.  |
	  `-----------------*/

	protected final void yycdebug(String s) {
		if (yydebug > 0)
			yyDebugStream.println(s);
	}

	/** Whether error recovery is being done.  In this state, the parser
	   reads token until it reaches a known state, and then restarts normal
	   operation.  */
	public final boolean recovering() {
		return yyerrstatus_ != 0;
	}

	private static boolean yy_pact_value_is_default_(int yyvalue) {
		return yyvalue == yypact_ninf_;
	}

	private static boolean yy_table_value_is_error_(int yyvalue) {
		return yyvalue == yytable_ninf_;
	}

	/** Parse the tokens delivered by the lexer; true on success.  */
	public boolean parse() throws IOException {
		/* Lookahead and lookahead in internal form.  */
		int yychar = yyempty_;
		int yytoken = 0;

		/* State.  */
		int yyn = 0;
		int yylen = 0;
		int yystate = 0;

		final YYStack yystack = new YYStack();
		int label = YYNEWSTATE;

		/* Error handling.  */
		int yynerrs_ = 0;

		Object yylval = null;

		yycdebug("Starting parse\n");
		yyerrstatus_ = 0;

		/* Initialize the stack.  */
		yystack.push(yystate, yylval);

		while (true)
			switch (label) {
			/* New state.  Unlike in the C/C++ skeletons, the state is already
			  pushed when we come here.  */
			case YYNEWSTATE:
				yycdebug("Entering state " + yystate + "\n");
				if (yydebug > 0)
					yystack.print(yyDebugStream);

				/* Accept?  */
				if (yystate == yyfinal_)
					return true;

				/* Take a decision.  First try without lookahead.  */
				yyn = yypact_[yystate];
				// A default state reduces without reading a token, so no lookahead is consumed
				// here.
				if (yy_pact_value_is_default_(yyn)) {
					label = YYDEFAULT;
					break;
				}

				/* Read a lookahead token.  */
				if (yychar == yyempty_) {
					yycdebug("Reading a token: ");
					yychar = yylex();
					yylval =  yylexer.getLVal();
				}

				/* Convert token to internal form.  */
				if (yychar <= EOF) {
					yychar = yytoken = EOF;
					yycdebug("Now at end of input.\n");
				} else {
					yytoken = yytranslate_(yychar);
					yy_symbol_print("Next token is", yytoken, yylval);
				}

				/* If the proper action on seeing token YYTOKEN is to reduce or to
				   detect an error, take that action.  */
				yyn += yytoken;
				// The candidate slot is used only if it is inside the table and yycheck_ confirms
				// it belongs to this token. Otherwise the state's default action applies.
				if (yyn < 0 || yylast_ < yyn || yycheck_[yyn] != yytoken) {
					label = YYDEFAULT;
					break;
				}

				/* <= 0 means reduce or error.  */
				yyn = yytable_[yyn];
				// A positive entry is the state to shift to. A zero or negative entry is a
				// reduction by rule -yyn, unless it is the error marker.
				if (yyn <= 0) {
					if (yy_table_value_is_error_(yyn)) {
						label = YYERRLAB;
						break;
					} else {
						yyn = -yyn;
						label = YYREDUCE;
						break;
					}
				}

				/* Shift the lookahead token.  */
				yy_symbol_print("Shifting", yytoken, yylval);

				/* Discard the token being shifted.  */
				yychar = yyempty_;

				/* Count tokens shifted since error; after three, turn off error
				status.  */
				if (yyerrstatus_ > 0)
					--yyerrstatus_;

				yystate = yyn;
				yystack.push(yystate, yylval);
				label = YYNEWSTATE;
				break;

				/*-----------------------------------------------------------.
				 | yydefault -- do the default action for the current state.  |
				 `-----------------------------------------------------------*/
			case YYDEFAULT:
				// Zero means the state has no default reduction, so the token is an error.
				yyn = yydefact_[yystate];
				if (yyn == 0) {
					label = YYERRLAB;
					break;
				}
				label = YYREDUCE;
				break;

				/*-----------------------------.
				 | yyreduce -- Do a reduction.  |
				 `-----------------------------*/
			case YYREDUCE:
				yylen = yyr2_[yyn];
				label = yyaction(yyn, yystack, yylen);
				yystate = yystack.stateAt(0);
				break;

				/*------------------------------------.
				 | yyerrlab -- here on detecting error |
				 `------------------------------------*/
			case YYERRLAB:
				/* If not already recovering from an error, report this error.  */
				if (yyerrstatus_ == 0) {
					++yynerrs_;
					if (yychar == yyempty_)
						yytoken = yyempty_;
					// With yytoken set to yyempty_, yysyntax_error skips the verbose form and
					// returns plain "syntax error".
					yyerror(yysyntax_error(yystate, yytoken));
				}

				// A value of 3 means no real token has been shifted since the last error. The
				// lookahead that caused this error is dropped, and at end of input the parse
				// fails.
				if (yyerrstatus_ == 3) {
					/* If just tried and failed to reuse lookahead token after an
					 error, discard it.  */

					if (yychar <= EOF) {
						/* Return failure if at end of input.  */
						if (yychar == EOF)
							return false;
					} else
						yychar = yyempty_;
				}

				/* Else will try to reuse lookahead token after shifting the error
				  token.  */
				label = YYERRLAB1;
				break;

				/*---------------------------------------------------.
				  | errorlab -- error raised explicitly by YYERROR.  |
				  `---------------------------------------------------*/
			case YYERROR:

				/* Do not reclaim the symbols of the rule which action triggered
				  this YYERROR.  */
				yystack.pop(yylen);
				yylen = 0;
				yystate = yystack.stateAt(0);
				label = YYERRLAB1;
				break;

				/*-------------------------------------------------------------.
				  | yyerrlab1 -- common code for both syntax error and YYERROR.  |
				  `-------------------------------------------------------------*/
			case YYERRLAB1:
				// Three real tokens must be shifted before new errors are reported again.
				yyerrstatus_ = 3; /* Each real token shifted decrements this.  */

				for (;;) {
					// Pops states until one can shift the error token (yyterror_). Reaching the
					// initial state, at height 1, gives up with false.
					yyn = yypact_[yystate];
					if (!yy_pact_value_is_default_(yyn)) {
						yyn += yyterror_;
						if (0 <= yyn && yyn <= yylast_ && yycheck_[yyn] == yyterror_) {
							yyn = yytable_[yyn];
							if (0 < yyn)
								break;
						}
					}

					/* Pop the current state because it cannot handle the error token.  */
					if (yystack.height == 1)
						return false;

					yystack.pop();
					yystate = yystack.stateAt(0);
					if (yydebug > 0)
						yystack.print(yyDebugStream);
				}

				/* Muck with the stack to setup for yylval.  */
				yystack.push(yyn, yylval);

				/* Shift the error token.  */
				yy_symbol_print("Shifting", yystos_[yyn], yylval);

				yystate = yyn;
				label = YYNEWSTATE;
				break;

				/* Accept.  */
			case YYACCEPT:
				return true;

				/* Abort.  */
			case YYABORT:
				return false;
			}
	}

	/**
	 * Build and emit an error message in case of a syntax error.
	 */
	private String yysyntax_error(int yystate, int tok) {
		
		// Expected tokens are listed only when there are fewer than five. With five or more the
		// message stops at "syntax error, unexpected X".
		if (errorVerbose && tok != yyempty_) {
			int yyn = yypact_[yystate];
			StringBuffer res = new StringBuffer ("syntax error, unexpected ");
			res.append(yytnamerr_(yytname_[tok]));

			/* Report the tokens expected at this point.  */
			if (!yy_pact_value_is_default_(yyn)) {
				// These bounds keep x + yyn inside 0..yylast_, so the yycheck_ and yytable_
				// lookups stay within the arrays.
				int yyxbegin = yyn < 0 ? -yyn : 0;
				int yychecklim = yylast_ - yyn + 1;
				int yyxend = yychecklim < yyntokens_ ? yychecklim : yyntokens_;
				int count = 0;
				for (int x = yyxbegin; x < yyxend; ++x)
					if (yycheck_[x + yyn] == x && x != yyterror_
							&& !yy_table_value_is_error_(yytable_[x + yyn]))
						++count;
				if (count < 5) {
					count = 0;
					for (int x = yyxbegin; x < yyxend; ++x)
						if (yycheck_[x + yyn] == x && x != yyterror_
								&& !yy_table_value_is_error_(yytable_[x + yyn])) {
							res.append (count++ == 0 ? ", expecting " : " or ");
							res.append(yytnamerr_(yytname_[x]));
						}
				}
			}
			return res.toString();
		}
		else
			return "syntax error";
	}

	private int yyerrstatus_ = 0;

	private Lexer yylexer;
	protected final Context context;
	protected final TrafficRouteParserHandler handler;

	protected TrafficRouteParser (Lexer yylexer, Context context, TrafficRouteParserHandler handler) {
		this.yylexer = yylexer;
		this.context = context;
		this.handler = handler;
	}

	public TrafficRouteParser (JsonParser jacksonLexer, Context context, TrafficRouteParserHandler handler) {
		this.yylexer = new YYLexer (jacksonLexer);
		this.context = context;
		this.handler = handler;
	}

	/** Feeds the parser with the tokens of a Jackson JSON parser.  */
	private class YYLexer implements Lexer {

		private JsonToken current_token = null;
		private final JsonParser jacksonLexer;
		
		public boolean inside_leg = false;

		public YYLexer (JsonParser jacksonLexer) {
			this.jacksonLexer = jacksonLexer;
		}

		/**
		 * Always throws, so with this lexer the first reported syntax error ends parse() with a
		 * RuntimeException. The recovery code in parse() only runs with other Lexer
		 * implementations.
		 */
		public void yyerror (String msg) {
			Log.e (this, "yyerror: " + msg);
			throw new RuntimeException ("yyerror: " + msg);
		}

		public int yylex () throws IOException {
			// A null token from Jackson means the input is exhausted and is reported as EOF (0).
			current_token = jacksonLexer.nextToken ();
			if (current_token == null)
				return EOF;
			switch (current_token) {
			case START_OBJECT:
				return TrafficRouteParser.START_OBJECT;
			case END_OBJECT:
				return TrafficRouteParser.END_OBJECT;
			case START_ARRAY:
				return TrafficRouteParser.START_ARRAY;
			case END_ARRAY:
				return TrafficRouteParser.END_ARRAY;
			case FIELD_NAME:
				/* Unknown field names are passed on as plain FIELD_NAME.  */
				int field = decodeFieldName (jacksonLexer.getText ());
				// Known names become their own tokens, for example "status" gives F_STATUS (269)
				// and "foo" gives FIELD_NAME (267). Nesting does not change this, and the
				// ignored-content rules accept only FIELD_NAME, so a known name where the grammar
				// does not expect it is a syntax error.
				return (field == 0) ? TrafficRouteParser.FIELD_NAME : field;
			case VALUE_STRING:
				return TrafficRouteParser.VALUE_STRING;
			case VALUE_NUMBER_INT:
				return TrafficRouteParser.VALUE_NUMBER_INT;
			case VALUE_NUMBER_FLOAT:
				return TrafficRouteParser.VALUE_NUMBER_FLOAT;
			case VALUE_TRUE:
				return TrafficRouteParser.VALUE_TRUE;
			case VALUE_FALSE:
				return TrafficRouteParser.VALUE_FALSE;
			case VALUE_NULL:
				return TrafficRouteParser.VALUE_NULL;
			default:
				throw new RuntimeException ("illegal token: " + current_token);
			}
		}
		
		/**
		 * Field names and strings give their text, integers a Long, floats a Double and booleans a
		 * Boolean. Null and structural tokens give null. An IOException is logged and rethrown
		 * unchecked.
		 */
		public Object getLVal () {
			Object out = null;
			try {
				if (current_token != null)
					out = (current_token == JsonToken.FIELD_NAME) 			? jacksonLexer.getText () :
						  (current_token == JsonToken.VALUE_STRING) 		? jacksonLexer.getText () :
						  (current_token == JsonToken.VALUE_NUMBER_INT) 	? jacksonLexer.getLongValue () :
						  (current_token == JsonToken.VALUE_NUMBER_FLOAT) 	? jacksonLexer.getDoubleValue () : 
						  (current_token == JsonToken.VALUE_TRUE) 			? Boolean.TRUE : 
						  (current_token == JsonToken.VALUE_FALSE) 			? Boolean.FALSE : null;
			} catch (IOException e) { Log.e (this, e); throw new RuntimeException (e); }
			return out;
		}

		/* Returns the token of a known field name, 0 for any other.  */
		private int decodeFieldName (final String f) {
			// Interning lets the == tests below compare against the literals, which the language
			// interns. Without it, equal text read from the stream would not match.
			String tmp = f.intern ();
			return (tmp == "status") ? F_STATUS :
				   (tmp == "routes") ? F_ROUTES :
				   (tmp == "legs") ? F_LEGS :
				   (tmp == "start_address") ? F_START_ADDRESS :
				   (tmp == "end_address") ? F_END_ADDRESS :
				   (tmp == "overview_polyline") ? F_OVERVIEW_POLYLINE :
				   (tmp == "steps") ? F_STEPS :
				   (tmp == "polyline") ? F_POLYLINE :
				   (tmp == "points") ? F_POINTS :
				   (tmp == "levels") ? F_LEVELS : 0;
		}
	}

	/* YYTRANSLATE_(X) -- Bison symbol number corresponding to X.  */
	private static final byte yytranslate_ (final int t) {
		// Any code outside 0..278 becomes yyundef_token_ (2), so an unexpected lexer value fails
		// as a syntax error instead of indexing past the table.
		return (t >= 0 && t <= yyuser_token_number_max_) ? yytranslate_table_[t] : yyundef_token_;
	}

	/* YYPACT[STATE-NUM] -- Index in YYTABLE of the portion describing
	   STATE-NUM.  */
	private static final byte yypact_[] = {
			-3, -6, 6, 52, -6, -6, -6, -6, -6, -6, -6, -6, 62, -6, 24, -6, 39, 95, -6, -6,
			-6, -6, -1, 15, -6, -6, -6, -6, -6, 85, 105, -6, -6, 52, -6, -6, 2, -6, -6, -6,
			11, 52, -6, 30, 4, -6, -6, -6, -6, -6, 52, 26, 3, 52, -6, -6, -6, -6, 23, 40,
			-6, -6, -6, -6, 52, 0, 52, -6, 41, 63, 32, -6, -6, -6, -6, -6, 52, 28, -6, -6,
			-6, -2, 52, -6, 10, -6, -6, -6, 52, 5, 52, -6, 64, 65, -6, -6, -6, 52, };

	/* YYDEFACT[S] -- default reduction number in state S.  Performed when
	   YYTABLE doesn't specify something else to do.  Zero means the default
	   is an error.  */
	private static final byte yydefact_[] = {
			0, 43, 0, 3, 1, 43, 43, 55, 54, 53, 52, 51, 0, 50, 0, 44, 0, 0, 43, 43,
			45, 2, 0, 0, 43, 5, 6, 48, 49, 0, 0, 7, 9, 4, 46, 47, 0, 8, 43, 10,
			0, 12, 11, 0, 0, 43, 17, 14, 43, 15, 13, 0, 0, 27, 16, 19, 18, 26, 0, 0,
			43, 43, 29, 30, 28, 0, 21, 20, 0, 0, 0, 43, 23, 24, 32, 25, 22, 0, 31, 43,
			33, 0, 35, 34, 0, 43, 43, 37, 36, 0, 39, 38, 0, 0, 43, 41, 42, 40, };

	/* YYPGOTO[NTERM-NUM].  */
	private static final byte yypgoto_[] = {
			-6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6,
			-6, -6, -6, -6, -6, -6, -6, -5, 29, };

	/* YYDEFGOTO[NTERM-NUM].  */
	private static final byte yydefgoto_[] = {
			-1, 2, 14, 24, 25, 26, 36, 39, 40, 45, 47, 51, 56, 61, 65, 71, 49, 52, 60, 75,
			77, 80, 81, 85, 87, 89, 94, 3, 15, };

	/** YYTABLE[YYPACT[STATE-NUM]].  What to do in state STATE-NUM.  If
	   positive, shift that token.  If negative, reduce the rule which
	   number is the opposite.  If YYTABLE_NINF, syntax error.  */
	private static final byte yytable_[] = {
			16, 17, 83, 1, 67, 37, 4, 57, 38, 91, 48, 0, 31, 29, 30, 42, 86, 68, 69, 33,
			32, 84, 70, 58, 59, 92, 93, 43, 21, 54, 44, 78, 55, 41, 79, 46, 62, 74, 22, 23,
			50, 20, 27, 53, 5, 6, 7, 8, 9, 10, 11, 12, 13, 63, 72, 64, 66, 5, 6, 7,
			8, 9, 10, 11, 12, 13, 76, 18, 19, 7, 8, 9, 10, 11, 82, 13, 73, 95, 96, 0,
			88, 90, 0, 0, 0, 0, 0, 0, 34, 97, 5, 6, 7, 8, 9, 10, 11, 12, 13, 28,
			5, 6, 7, 8, 9, 10, 11, 12, 13, 35, 5, 6, 7, 8, 9, 10, 11, 12, 13, };

	/* YYCHECK.  */
	private static final byte yycheck_[] = {
			5, 6, 4, 6, 4, 3, 0, 4, 6, 4, 6, -1, 13, 18, 19, 4, 6, 17, 18, 24,
			5, 23, 22, 20, 21, 20, 21, 16, 4, 3, 19, 3, 6, 38, 6, 5, 13, 5, 14, 15,
			45, 12, 3, 48, 5, 6, 7, 8, 9, 10, 11, 12, 13, 13, 13, 60, 61, 5, 6, 7,
			8, 9, 10, 11, 12, 13, 71, 5, 6, 7, 8, 9, 10, 11, 79, 13, 13, 13, 13, -1,
			85, 86, -1, -1, -1, -1, -1, -1, 3, 94, 5, 6, 7, 8, 9, 10, 11, 12, 13, 4,
			5, 6, 7, 8, 9, 10, 11, 12, 13, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, };

	/* STOS_[STATE-NUM] -- The (internal number of the) accessing
	   symbol of state STATE-NUM.  */
	private static final byte yystos_[] = {
			0, 6, 25, 51, 0, 5, 6, 7, 8, 9, 10, 11, 12, 13, 26, 52, 51, 51, 5, 6,
			52, 4, 14, 15, 27, 28, 29, 3, 4, 51, 51, 13, 5, 51, 3, 4, 30, 3, 6, 31,
			32, 51, 4, 16, 19, 33, 5, 34, 6, 40, 51, 35, 41, 51, 3, 6, 36, 4, 20, 21,
			42, 37, 13, 13, 51, 38, 51, 4, 17, 18, 22, 39, 13, 13, 5, 43, 51, 44, 3, 6,
			45, 46, 51, 4, 23, 47, 6, 48, 51, 49, 51, 4, 20, 21, 50, 13, 13, 51, };

	/* YYTOKEN_NUMBER[YYLEX-NUM] -- Internal token number corresponding
	   to external token number YYLEX-NUM.  */
	private static final short yytoken_number_[] = {
			0, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 
	};

	/* YYR1[YYN] -- Symbol number of symbol that rule YYN derives.  */
	private static final byte yyr1_[] = {
			0, 24, 25, 26, 26, 27, 27, 28, 29, 30, 30, 31, 32, 32, 33, 33, 34, 35, 35, 37,
			36, 38, 38, 39, 39, 39, 40, 41, 41, 42, 42, 43, 44, 44, 45, 46, 46, 47, 48, 49,
			49, 50, 50, 51, 51, 51, 51, 51, 51, 51, 52, 52, 52, 52, 52, 52, };

	/* YYR2[YYN] -- Number of symbols on the right hand side of rule YYN.  */
	private static final byte yyr2_[] = {
			0, 2, 4, 0, 3, 1, 1, 2, 4, 0, 2, 3, 1, 3, 2, 2, 3, 0, 2, 0,
			4, 1, 3, 2, 2, 2, 3, 1, 3, 2, 2, 3, 0, 2, 3, 1, 3, 2, 3, 1,
			3, 2, 2, 0, 2, 3, 5, 5, 4, 4, 1, 1, 1, 1, 1, 1, };

	/* YYTNAME[SYMBOL-NUM] -- String name of the symbol SYMBOL-NUM.
	  First, the terminals, then, starting at \a yyntokens_, nonterminals.  */
	private static final String yytname_[] = {
			"$end", "error", "$undefined", "END_ARRAY", "END_OBJECT", 
			"START_ARRAY", "START_OBJECT", "VALUE_NULL", "VALUE_TRUE", 
			"VALUE_FALSE", "VALUE_NUMBER_FLOAT", "VALUE_NUMBER_INT", "FIELD_NAME", 
			"VALUE_STRING", "F_STATUS", "F_ROUTES", "F_LEGS", "F_START_ADDRESS", 
			"F_END_ADDRESS", "F_OVERVIEW_POLYLINE", "F_POINTS", "F_LEVELS", 
			"F_STEPS", "F_POLYLINE", "$accept", "document", "google_answers", 
			"google_answer", "status_code", "routes_array", "routes", "route", 
			"route_attributes", "route_attribute", "route_attribute_legs_array", 
			"route_legs", "route_leg", "$@1", "route_leg_attributes", 
			"route_leg_attribute", "route_attribute_overviewpolyline", 
			"route_attribute_overviewpolyline_attributes", 
			"route_attribute_overviewpolyline_attribute", 
			"route_leg_attribute_steps_array", "route_steps", "route_step", 
			"route_step_attributes", "route_step_attribute", 
			"route_step_polyline", "route_step_polyline_attributes", 
			"route_step_polyline_attribute", "__any_stuff__", "__any_value__", 
			null, 
	};

	/* YYRHS -- A `-1'-separated list of the rules' RHS.  */
	private static final byte yyrhs_[] = {
			25, 0, -1, 6, 51, 26, 4, -1, -1, 26, 27, 51, -1, 28, -1, 29, -1, 14, 13, -1,
			15, 5, 30, 3, -1, -1, 30, 31, -1, 6, 32, 4, -1, 51, -1, 32, 33, 51, -1, 16,
			34, -1, 19, 40, -1, 5, 35, 3, -1, -1, 35, 36, -1, -1, 6, 37, 38, 4, -1, 51,
			-1, 38, 39, 51, -1, 17, 13, -1, 18, 13, -1, 22, 43, -1, 6, 41, 4, -1, 51, -1,
			41, 42, 51, -1, 20, 13, -1, 21, 13, -1, 5, 44, 3, -1, -1, 44, 45, -1, 6, 46,
			4, -1, 51, -1, 46, 47, 51, -1, 23, 48, -1, 6, 49, 4, -1, 51, -1, 49, 50, 51,
			-1, 20, 13, -1, 21, 13, -1, -1, 51, 52, -1, 51, 12, 52, -1, 51, 12, 5, 51, 3,
			-1, 51, 12, 6, 51, 4, -1, 51, 5, 51, 3, -1, 51, 6, 51, 4, -1, 13, -1, 11, -1,
			10, -1, 9, -1, 8, -1, 7, -1, };

	/* YYPRHS[YYN] -- Index of the first RHS symbol of rule number YYN in
	 YYRHS.  */
	private static final short yyprhs_[] = {
			0, 0, 3, 8, 9, 13, 15, 17, 20, 25, 26, 29, 33, 35, 39, 42, 45, 49, 50, 53,
			54, 59, 61, 65, 68, 71, 74, 78, 80, 84, 87, 90, 94, 95, 98, 102, 104, 108, 111, 115,
			117, 121, 124, 127, 128, 131, 135, 141, 147, 152, 157, 159, 161, 163, 165, 167, };

	/* YYRLINE[YYN] -- Source line where rule number YYN was defined.  */
	private static final short yyrline_[] = {
			0, 133, 133, 135, 136, 138, 139, 142, 145, 147, 148, 150, 155, 156, 158, 159, 
			162, 164, 165, 167, 167, 172, 173, 175, 176, 177, 180, 182, 183, 
			185, 186, 189, 191, 192, 194, 196, 197, 199, 202, 204, 205, 207, 
			208, 211, 212, 213, 214, 215, 216, 217, 219, 220, 221, 222, 223, 
			224, 
	};

	/* YYTRANSLATE_TABLE[YYLEX-NUM] -- Internal symbol number of the
	   external token number YYLEX-NUM.  */
	private static final byte yytranslate_table_[] = {
			0,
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
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, };

	/**
	 * Parallel state and value stacks whose top is at index height. In stateAt and valueAt, index
	 * 0 is the top and larger indexes go deeper.
	 */
	private final class YYStack {
		private int[] stateStack = new int[16];
		private Object[] valueStack = new Object[16];

		public int size = 16;
		/**
		 * Starts at -1 so the first push lands at index 0. parse() pushes state 0 with a null
		 * value before reading anything.
		 */
		public int height = -1;

		public final void push(final int state, final Object value) {
			height++;
			// The slot about to be written is one past the end, so both arrays double together,
			// for example from 16 to 32.
			if (size == height) {
				final int newStateStack[] = new int[size * 2];
				System.arraycopy(stateStack, 0, newStateStack, 0, height);
				stateStack = newStateStack;

				final Object newValueStack[] = new Object[size * 2];
				System.arraycopy(valueStack, 0, newValueStack, 0, height);
				valueStack = newValueStack;

				size *= 2;
			}

			stateStack[height] = state;
			valueStack[height] = value;
		}

		public final void pop() {
			pop(1);
		}

		public final void pop(final int num) {
			if (num > 0) {
				// Clears the popped value slots so they do not keep objects reachable. A count of
				// zero clears nothing.
				Arrays.fill(valueStack, height - num + 1, height + 1, null);
			}
			height -= num;
		}

		public final int stateAt(final int i) {
			return stateStack[height - i];
		}

		public final Object valueAt(final int i) {
			return valueStack[height - i];
		}

		// Print the state stack on the debug stream.
		public void print(final PrintStream out) {
			out.print("Stack now");

			for (int i = 0; i <= height; i++) {
				out.print(' ');
				out.print(stateStack[i]);
			}
			out.println();
		}
	}

	/**
	 * Constants.
	 */
	private static final int yylast_ = 118;

	private static final int yynnts_ = 29;

	/**
	 * Marks that no lookahead is held. It differs from EOF (0) and from every token code.
	 */
	private static final int yyempty_ = -2;

	private static final int yyfinal_ = 4;

	private static final int yyterror_ = 1;

	private static final int yyerrcode_ = 256;

	/**
	 * Symbols below 24 are terminals. Nonterminal numbers start here, so yypgoto_ and yydefgoto_
	 * are indexed by symbol minus 24.
	 */
	private static final int yyntokens_ = 24;

	private static final int yyuser_token_number_max_ = 278;

	/** The symbol type number to denote an unexpected token.  */
	private static final int yyundef_token_ = 2;

	/**
	 * A yypact_ entry equal to this means the state decides by its default action alone.
	 */
	private static final byte yypact_ninf_ = -6;

	private static final byte yytable_ninf_ = -1;
}
