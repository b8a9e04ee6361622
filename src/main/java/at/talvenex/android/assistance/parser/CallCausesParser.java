package at.talvenex.android.assistance.parser;

import android.content.Context;

import at.talvenex.android.assistance.model.CallCauseImpl;
import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * This is an LALR(1) parser over Jackson tokens. The document is either an object of top-level
 * attributes including a "call_causes" array, or a bare array of call-cause objects. Unknown
 * fields and values are skipped, and recognised values go to the handler.
 */
public class CallCausesParser
{

  protected final Context context;
  protected final CallCauseParserHandler handler;

  /**
   * Version number for the Bison executable that generated this parser.
   */
  public static final String bisonVersion = "2.5";

  /**
   * Name of the skeleton that generated this parser.
   */
  public static final String bisonSkeleton = "lalr1.java";

  /**
   * True if verbose error messages are enabled.
   */
  public boolean errorVerbose = true;

  private Lexer yylexer;

  private PrintStream yyDebugStream = System.err;

  protected final void yycdebug(String s)
  {
    if (yydebug > 0)
    {
      yyDebugStream.println(s);
    }
  }

  private int yydebug = 0;

  public final PrintStream getDebugStream()
  {
    return yyDebugStream;
  }

  public final void setDebugStream(PrintStream s)
  {
    yyDebugStream = s;
  }

  public final int getDebugLevel()
  {
    return yydebug;
  }

  public final void setDebugLevel(int level)
  {
    yydebug = level;
  }

  private int yyerrstatus_ = 0;

  /**
   * Returns true while error recovery is under way.
   */
  public final boolean recovering()
  {
    return yyerrstatus_ != 0;
  }

  /**
   * Returned by a Bison action in order to stop the parsing process and return
   * success (<tt>true</tt>).
   */
  public static final int YYACCEPT = 0;

  /**
   * Returned by a Bison action in order to stop the parsing process and return
   * failure (<tt>false</tt>).
   */
  public static final int YYABORT = 1;

  /**
   * Returned by a Bison action in order to start error recovery without
   * printing an error message.
   */
  public static final int YYERROR = 2;

  /**
   * Internal return codes that are not supported for user semantic actions.
   */
  private static final int YYERRLAB = 3;

  private static final int YYNEWSTATE = 4;

  private static final int YYDEFAULT = 5;

  private static final int YYREDUCE = 6;

  private static final int YYERRLAB1 = 7;

  private static final int YYRETURN = 8;

  /**
   * End of input.
   */
  public static final int EOF = 0;

  /**
   * Lexical analyzer. As a side effect, for tokens that have an attribute, set
   * the semantic value.
   */
  private final int yylex() throws IOException
  {
    return yylexer.yylex();
  }

  /**
   * Print an error message via the lexer.
   */
  protected final void yyerror(String s)
  {
    yylexer.yyerror(s);
  }

  /**
   * Parse input from the scanner that was specified at object construction
   * time. Return whether the end of the input was reached successfully.
   */
  public boolean parse() throws IOException
  {
    /**
     * Lookahead and lookahead in internal form.
     */
    int yychar = yyempty_;
    int yytoken = 0;

    /* State. */
    int yyn = 0;
    int yylen = 0;
    int yystate = 0;
    YYStack yystack = new YYStack();
    int label = YYNEWSTATE;
    /* Error handling. */
    int yynerrs_ = 0;
    /**
     * The semantic value of the lookahead symbol.
     */
    Object yylval = null;
    yycdebug("Starting parse\n");
    // Error status is reset so a second parse() on the same object starts without leftover
    // recovery state.
    yyerrstatus_ = 0;
    /* Push the initial state. */
    yystack.push(yystate, null);
    /* New state. */
    for (;;)
      switch (label)
        {
        /* New state. Unlike in the C/C++ skeletons, the state is already
           pushed when we come here. */
        case YYNEWSTATE:
          yycdebug("Entering state " + yystate + "\n");
          // The stack is only printed when the debug level is above zero; output goes to
          // System.err unless setDebugStream changed it.
          if (yydebug > 0)
				  yystack.print(yyDebugStream);

				  /* Accept? */
				  if (yystate == yyfinal_)
					  return true;

				  /* Take a decision. First try without lookahead. */
				  yyn = yypact_[yystate];
				  if (yy_pact_value_is_default_(yyn))
					  {
						  label = YYDEFAULT;
						  break;
					  }

				  /* Read a lookahead token. */
				  if (yychar == yyempty_)
					  {
              yycdebug("Reading a token: ");
						  yychar = yylex();
						  // The value must be read right after yylex, because getLVal reads the
						  // Jackson parser's current token, which the next yylex moves on.
						  yylval = yylexer.getLVal();
					  }

				  /* Convert token to internal form. */
				  if (yychar <= EOF)
            {
              // Any token number at or below zero counts as end of input and is normalised to EOF.
              yychar = yytoken = EOF;
              yycdebug("Now at end of input.\n");
            }
				  else
            {
              yytoken = yytranslate_(yychar);
              yy_symbol_print("Next token is", yytoken, yylval);
            }

				  /* If the proper action on seeing token YYTOKEN is to reduce or to
					   detect an error, take that action. */
				  yyn += yytoken;
				  // The bounds and yycheck_ test ensure that yytable_ only holds an entry for this
				  // state and token; otherwise the state's default action applies.
				  if (yyn < 0 || yylast_ < yyn || yycheck_[yyn] != yytoken)
					  label = YYDEFAULT;

				  /* <= 0 means reduce or error. */
				  else if ((yyn = yytable_[yyn]) <= 0)
					  {
						  if (yy_table_value_is_error_(yyn))
							  label = YYERRLAB;
						  else
              {
                yyn = -yyn;
                label = YYREDUCE;
              }
					  }

				  else
					  {
						  /* Shift the lookahead token. */
						  yy_symbol_print("Shifting", yytoken, yylval);

						  /* Discard the token being shifted. */
						  yychar = yyempty_;

						  /* Count tokens shifted since error; after three, turn off error
						     status. */
						  if (yyerrstatus_ > 0)
							  --yyerrstatus_;

						  yystate = yyn;
						  yystack.push(yystate, yylval);
						  label = YYNEWSTATE;
					  }
				  break;

        /*-----------------------------------------------------------.
          | yydefault -- do the default action for the current state.  |
          `-----------------------------------------------------------*/
        case YYDEFAULT:
          yyn = yydefact_[yystate];
          // A yydefact_ of 0 means the state has no default reduction, so the lookahead is an
          // error.
          if (yyn == 0)
            label = YYERRLAB;
          else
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
          /*
           * If not already recovering from an error, report this error.
           */
          if (yyerrstatus_ == 0)
            {
              ++yynerrs_;
              if (yychar == yyempty_)
                yytoken = yyempty_;
              // With YYLexer this call throws. The recovery code that follows only runs when a
              // Lexer given to the protected constructor returns from yyerror.
              yyerror(yysyntax_error(yystate, yytoken));
            }

			    if (yyerrstatus_ == 3)
				    {
					    /*
					     * If just tried and failed to reuse lookahead token
					     * after an error, discard it.
					     */

					    if (yychar <= EOF)
						    {
							    /* Return failure if at end of input. */
							    if (yychar == EOF)
                    return false;
						    }
					    else
              yychar = yyempty_;
				    }

          label = YYERRLAB1;
          break;

        /*-------------------------------------------------.
			    | errorlab -- error raised explicitly by YYERROR.  |
			    `-------------------------------------------------*/
			  case YYERROR:
		    /* Do not reclaim the symbols of the rule which action triggered
		       this YYERROR. */
			  yystack.pop(yylen);
			  yylen = 0;
			  yystate = yystack.stateAt(0);
        label = YYERRLAB1;
        break;

        /*-------------------------------------------------------------.
          | yyerrlab1 -- common code for both syntax error and YYERROR.  |
          `-------------------------------------------------------------*/
			  case YYERRLAB1:
			    // Three real tokens must be shifted before errors are reported again; each shift
			    // lowers this by one.
			    yyerrstatus_ = 3; /* Each real token shifted decrements this. */

			    for (;;)
			      {
					    yyn = yypact_[yystate];
					    if (!yy_pact_value_is_default_(yyn))
						    {
						      yyn += YYTERROR;
						      if (0 <= yyn && yyn <= yylast_ && yycheck_[yyn] == YYTERROR)
						        {
							        yyn = yytable_[yyn];
							        if (0 < yyn)
							          break;
						        }
						    }

					    /* Pop the current state because it cannot handle the
					       error token. */
					    if (yystack.height == 1)
                return false;

					    yystack.pop();
					    yystate = yystack.stateAt(0);
					    if (yydebug > 0)
						    yystack.print(yyDebugStream);
				      }

				    /* Shift the error token. */
				    yy_symbol_print("Shifting", yystos_[yyn], yylval);

				    yystate = yyn;
				    yystack.push(yyn, yylval);
				    label = YYNEWSTATE;
				    break;

			  /* Accept. */
			  case YYACCEPT:
  				return true;

  	    /* Abort. */
		    case YYABORT:
			    return false;

        default:
          break;
        }
  }

  private class YYLexer implements Lexer
  {
    private final JsonParser jacksonLexer;

    public YYLexer(JsonParser jacksonLexer)
    {
      this.jacksonLexer = jacksonLexer;
    }

    private JsonToken current_token = null;

    @Override
    public void yyerror(String msg)
    {
      Log.e(this, "yyerror: " + msg);
      // This always throws, so with this lexer parse() ends with a RuntimeException on the first
      // reported syntax error and never reaches the recovery code or returns false for it.
      throw new RuntimeException("yyerror: " + msg);
    }

    @Override
    public int yylex() throws IOException
    {

      current_token = jacksonLexer.nextToken();
      // Jackson returns null at end of input; this becomes EOF so the parser can accept in its
      // final state.
      if (current_token == null)
        {
          return EOF;
        }

      int token;

      switch (current_token)
        {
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
          token = decodeFieldName(jacksonLexer.getText());
          // FIELD_NAME is the generic token that __any_stuff__ accepts, so unknown fields and
          // their values are skipped.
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
          // Any other Jackson token kind aborts the parse with a RuntimeException instead of being
          // passed on as a token.
          throw new RuntimeException("illegal token: " + current_token);
        }
      return token;
    }

    @Override
    public Object getLVal()
    {
      Object result = null;
      try
        {
          if (current_token != null)
            switch (current_token)
              {
              case FIELD_NAME:
                result = jacksonLexer.getText();
                break;
              case VALUE_STRING:
                result = jacksonLexer.getText();
                break;
              case VALUE_NUMBER_INT:
                // Integers are delivered as Long and floats as Double. Rule 16 casts to Long, so a
                // different numeric type here would fail there.
                result = jacksonLexer.getLongValue();
                break;
              case VALUE_NUMBER_FLOAT:
                result = jacksonLexer.getDoubleValue();
                break;
              case VALUE_TRUE:
                result = Boolean.TRUE;
                break;
              case VALUE_FALSE:
                result = Boolean.FALSE;
                break;
              default:
                break;
              }
        }
      catch (IOException e)
        {
          // A read failure is logged and rethrown unchecked.
          Log.e(this, e);
          throw new RuntimeException(e);
        }

      return result;
    }

    private int decodeFieldName(String fieldName)
    {
      String s = fieldName.intern();
      // The names are interned so that == against string literals matches by content, because Java
      // interns literals. Any name not listed yields 0, and the caller turns that into a plain
      // FIELD_NAME. Listed names become their own tokens at every nesting depth, so skipped
      // content may only contain unlisted names.
      return (s == "status" ? F_STATUS : //
          s == "cause" ? F_CAUSE : //
              s == "text" ? F_TEXT : //
                  s == "id" ? F_ID : //
                      s == "title" ? F_TITLE : //
                          s == "call_method" ? F_CALL_METHOD : //
                              s == "call_causes" ? F_CALLCAUSES : //
                                  0);
    }

  }

  /**
   * This holds the call cause under construction. Rule 12 sets it, rules 16 to 18 fill it and rule
   * 13 hands it to the handler.
   */
  private CallCauseImpl mCallCause = null;

  /**
   * Compute an error message.
   * 
   * @param yystate
   *          the state at which the error occurred.
   * @param yytoken
   *          the lookahead token.
   * @return the text describing the error.
   */
  private String yysyntax_error(int yystate, int yytoken)
  {
    // Without a lookahead token (yyempty_) only the plain message is produced.
    if (errorVerbose && yytoken != yyempty_)
      {
        StringBuffer res = new StringBuffer("syntax error, unexpected ");
        res.append(yytnamerr_(yytname_[yytoken]));
        int yyn = yypact_[yystate];
        if (!yy_pact_value_is_default_(yyn))
          {
            /* Start YYX at -YYN if negative to avoid negative indexes in
               YYCHECK. In other words, skip the first -YYN actions for
               this state because they are default actions. */
            int yyxbegin = yyn < 0 ? -yyn : 0;
            /* Stay within bounds of both yycheck and yytname. */
            int yychecklim = yylast_ - yyn + 1;
            int yyxend = yychecklim < yyntokens_ ? yychecklim : yyntokens_;
            int count = 0;
            for (int x = yyxbegin; x < yyxend; ++x)
              if (yycheck_[x + yyn] == x && x != YYTERROR && !yy_table_value_is_error_(yytable_[x + yyn]))
                ++count;
            // Expected tokens are listed only when there are fewer than five; otherwise the
            // message names only the unexpected token.
            if (count < 5)
              {
                count = 0;
                for (int x = yyxbegin; x < yyxend; ++x)
                  if (yycheck_[x + yyn] == x && x != YYTERROR && !yy_table_value_is_error_(yytable_[x + yyn]))
                    {
                      res.append(count++ == 0 ? ", expecting " : " or ");
                      res.append(yytnamerr_(yytname_[x]));
                    }
              }
          }
        return res.toString();
      }
    else
      return "syntax error";
  }

  /**
   * Whether the given <code>yypact_</code> value indicates a defaulted state.
   * 
   * @param yyvalue
   *          the value to check
   */
  private static boolean yy_pact_value_is_default_(int yyvalue)
  {
    return yyvalue == yypact_ninf_;
  }

  /**
   * Whether the given <code>yytable_</code> value indicates a syntax error.
   * 
   * @param yyvalue
   *          the value to check
   */
  private static boolean yy_table_value_is_error_(int yyvalue)
  {
    return yyvalue == yytable_ninf_;
  }

  private int yyaction(int yyn, YYStack yystack, int yylen)
  {
    Object yyval;

    // If an action does not assign yyval, it defaults to $1, the deepest right-hand value; empty
    // rules take whatever lies on top of the stack. The actions here assign nothing, so these
    // defaults are what gets pushed.
    if (yylen > 0)
      yyval = yystack.valueAt(yylen - 1);
    else
      yyval = yystack.valueAt(0);

    yy_reduce_print(yyn, yystack);

    switch (yyn)
      {
      case 7:
        if (yyn == 7)
          {
            // Rules 7 to 9 are "F_x VALUE_STRING". valueAt(0) is the string value; valueAt(1)
            // would be the field name text.
            handler.status((String) yystack.valueAt(0));
          }
        break;
      case 8:
        if (yyn == 8)
          {
            handler.cause((String) yystack.valueAt(0));
          }
        break;
      case 9:
        if (yyn == 9)
          {
            handler.text((String) yystack.valueAt(0));
          }
        break;
      case 12:
        if (yyn == 12)
          {
            // This is rule 12, the empty mid-rule action in "START_OBJECT $@1
            // call_cause_attributes END_OBJECT". It runs as soon as a call-cause object opens, so
            // each object gets a fresh CallCauseImpl before its id, title or call_method rules
            // fill it in.
            mCallCause = new CallCauseImpl(context);
          }
        break;
      case 13:
        if (yyn == 13)
          {
            // This is rule 13, reduced on the closing END_OBJECT. The handler receives the
            // instance built since rule 12; a later object replaces mCallCause rather than reusing
            // it.
            handler.call_cause(mCallCause);
          }
        break;
      case 16:
        if (yyn == 16)
          {
            // The rule is F_ID VALUE_NUMBER_INT, so the top value is the number. getLVal gives a
            // Long for that token, or null if Jackson threw while reading it.
            mCallCause.set_id((Long) yystack.valueAt(0));
          }
        break;
      case 17:
        if (yyn == 17)
          {
            mCallCause.setTitle((String) yystack.valueAt(0));
          }
        break;
      case 18:
        if (yyn == 18)
          {
            mCallCause.setCallMethod((String) yystack.valueAt(0));
          }
        break;
      }
    yy_symbol_print("-> $$ =", yyr1_[yyn], yyval);

    // The right-hand side is popped only after the action has read its values from the stack.
    yystack.pop(yylen);

    /* Shift the result of the reduction. */
    int yystate = yypgoto_[yyr1_[yyn] - yyntokens_] + yystack.stateAt(0);
    // This is the goto step. If yycheck_ confirms the uncovered state, yytable_ gives the next
    // state; otherwise the nonterminal's yydefgoto_ entry applies. Indices are symbol minus
    // yyntokens_, for example call_cause (26) uses slot 5.
    if (0 <= yystate && yystate <= yylast_ && yycheck_[yystate] == yystack.stateAt(0))
      yystate = yytable_[yystate];
    else
      yystate = yydefgoto_[yyr1_[yyn] - yyntokens_];
    yystack.push(yystate, yyval);
    return YYNEWSTATE;

  }

  /* Return YYSTR after stripping away unnecessary quotes and backslashes, so
     that it's suitable for yyerror. The heuristic is that double-quoting is
     unnecessary unless the string contains an apostrophe, a comma, or
     backslash (other than backslash-backslash). YYSTR is taken from
     yytname. */
  private final String yytnamerr_(String yystr)
  {
    // Names in yytname_ here carry no quotes, so the only change made is "$end" to "end of input".
    if (yystr.charAt(0) == '"')
      {
        StringBuffer yyr = new StringBuffer();
        strip_quotes : for (int i = 1; i < yystr.length(); i++)
          switch (yystr.charAt(i))
            {
            case '\'':
            case ',':
              break strip_quotes;

            case '\\':
              if (yystr.charAt(++i) != '\\')
                break strip_quotes;
              /* Fall through. */
            default:
              yyr.append(yystr.charAt(i));
              break;

            case '"':
              return yyr.toString();
            }
      }
    else if (yystr.equals("$end"))
      return "end of input";

    return yystr;
  }

  /*--------------------------------.
    | Print this symbol on YYOUTPUT.  |
    `--------------------------------*/
  private void yy_symbol_print(String s, int yytype, Object yyvaluep /* YYSTYPE */)
  {
    if (yydebug > 0)
      {
        final String yytype_name = (yytype < yyntokens_ ? " token " : " nterm ") + yytname_[yytype];
        yycdebug(s + yytype_name + " (" + (yyvaluep == null ? "(null)" : yyvaluep.toString()) + ")");
      }
  }

  /**
   * Convert a scanner token number <var>t</var> to a symbol number.
   */
  private static final byte yytranslate_(int t)
  {
    return (0 <= t && t <= yyuser_token_number_max_ ? yytranslate_table_[t] : yyundef_token_);
  }

  /**
   * This is the last valid index of yytable_ and yycheck_ (89 entries each).
   */
  private static final int yylast_ = 88;

  private static final int yynnts_ = 11;

  /**
   * Empty token.
   */
  private static final int yyempty_ = -2;

  /**
   * This is the yypact_ sentinel meaning "use the default action". It never collides with real
   * offsets.
   */
  private static final byte yypact_ninf_ = -11;

  private static final byte yytable_ninf_ = -1;

  private static final byte yypact_[] = { 14, -11, -11, 3, 76, 65, -11, -11, -11, -11, -11, -11, -11, -11, -11, -11,
      -11, -1, -11, 9, -11, -11, 24, 46, -11, -11, -11, -11, 16, 15, 27, 68, -11, -2, 65, -11, -11, 36, 56, -11, -11,
      -11, -11, 65, -11, 73, 72, 74, -11, -11, -11, 77, -11, -11, -11, 65, -11 };

  private static final byte yydefact_[];
  static
  {
    // One entry per state (57). Entries left at 0 mean "error" as the default action.
    yydefact_ = new byte[57];
    yydefact_[1] = 10;
    yydefact_[2] = 19;
    yydefact_[5] = 4;
    yydefact_[6] = 1;
    yydefact_[7] = 3;
    yydefact_[8] = 12;
    yydefact_[9] = 11;
    yydefact_[10] = 19;
    yydefact_[11] = 19;
    yydefact_[12] = 31;
    yydefact_[13] = 30;
    yydefact_[14] = 29;
    yydefact_[15] = 28;
    yydefact_[16] = 27;
    yydefact_[18] = 26;
    yydefact_[20] = 20;
    yydefact_[21] = 19;
    yydefact_[24] = 19;
    yydefact_[25] = 19;
    yydefact_[26] = 21;
    yydefact_[27] = 2;
    yydefact_[32] = 19;
    yydefact_[34] = 14;
    yydefact_[35] = 24;
    yydefact_[36] = 25;
    yydefact_[39] = 10;
    yydefact_[40] = 7;
    yydefact_[41] = 8;
    yydefact_[42] = 9;
    yydefact_[43] = 5;
    yydefact_[44] = 13;
    yydefact_[48] = 19;
    yydefact_[49] = 22;
    yydefact_[50] = 23;
    yydefact_[52] = 16;
    yydefact_[53] = 17;
    yydefact_[54] = 18;
    yydefact_[55] = 15;
    yydefact_[56] = 6;
  };

  private static final byte yypgoto_[] = { -11, -11, -11, -11, 47, -11, -11, -11, -11, -10, 71 };

  private static final byte yydefgoto_[] = { -1, 3, 19, 32, 4, 9, 21, 33, 48, 5, 20 };

  /**
   * What to do in the state <tt>state</tt>. If the value is positive, it is
   * the action to take in that state on the current lookahead token. If the
   * value is negative, it is the opposite of the rule to reduce through. If
   * the value is zero, do the default action in that state.
   */
  private static final byte yytable_[] = { 22, 23, 44, 6, 24, 25, 12, 13, 14, 15, 16, 34, 18, 27, 37, 38, 45, 46, 47,
      1, 2, 39, 43, 28, 29, 30, 31, 35, 40, 10, 11, 12, 13, 14, 15, 16, 17, 18, 55, 49, 41, 10, 11, 12, 13, 14, 15,
      16, 17, 18, 36, 10, 11, 12, 13, 14, 15, 16, 17, 18, 50, 10, 11, 12, 13, 14, 15, 16, 17, 18, 10, 11, 12, 13, 14,
      15, 16, 17, 18, 7, 56, 42, 8, 8, 52, 53, 51, 54, 26 };

  /**
   * Validates lookups into <tt>yytable_</tt>.
   */
  private static final byte yycheck_[] = { 10, 11, 4, 0, 5, 6, 7, 8, 9, 10, 11, 21, 13, 4, 24, 25, 18, 19, 20, 5, 6,
      5, 32, 14, 15, 16, 17, 3, 13, 5, 6, 7, 8, 9, 10, 11, 12, 13, 48, 3, 13, 5, 6, 7, 8, 9, 10, 11, 12, 13, 4, 5, 6,
      7, 8, 9, 10, 11, 12, 13, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 5, 6, 7, 8, 9, 10, 11, 12, 13, 3, 3, 13, 6, 6, 11, 13,
      39, 13, 17 };

  /**
   * The symbol kind of the accessing symbol of state <tt>state</tt>.
   */
  private static final byte yystos_[] = { 0, 5, 6, 22, 25, 30, 0, 3, 6, 26, 5, 6, 7, 8, 9, 10, 11, 12, 13, 23, 31, 27,
      30, 30, 5, 6, 31, 4, 14, 15, 16, 17, 24, 28, 30, 3, 4, 30, 30, 5, 13, 13, 13, 30, 4, 18, 19, 20, 29, 3, 4, 25,
      11, 13, 13, 30, 3 };

  private static final short yytoken_number_[] = { 0, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267, 268,
      269, 270, 271, 272, 273, 274, 275 };

  private static final byte yyr1_[] = { 0, 21, 22, 22, 23, 23, 24, 24, 24, 24, 25, 25, 27, 26, 28, 28, 29, 29, 29, 30,
      30, 30, 30, 30, 30, 30, 31, 31, 31, 31, 31, 31 };

  private static final byte yyr2_[] = { 0, 2, 4, 3, 0, 3, 4, 2, 2, 2, 0, 2, 0, 4, 1, 3, 2, 2, 2, 0, 2, 3, 5, 5, 4, 4,
      1, 1, 1, 1, 1, 1 };

  private static final String yytname_[] = { "$end", "error", "$undefined", "END_ARRAY", "END_OBJECT", "START_ARRAY",
      "START_OBJECT", "VALUE_NULL", "VALUE_TRUE", "VALUE_FALSE", "VALUE_NUMBER_FLOAT", "VALUE_NUMBER_INT",
      "FIELD_NAME", "VALUE_STRING", "F_CALLCAUSES", "F_STATUS", "F_CAUSE", "F_TEXT", "F_ID", "F_TITLE", "F_CALL_METHOD",
      "$accept", "document", "response_attributes", "response_attribute", "call_causes", "call_cause", "$@1",
      "call_cause_attributes", "call_cause_attribute", "__any_stuff__", "__any_value__", null };

  private static final byte yyrhs_[] = { 22, 0, -1, 6, 30, 23, 4, -1, 5, 25, 3, -1, -1, 23, 24, 30, -1, 14, 5, 25, 3,
      -1, 15, 13, -1, 16, 13, -1, 17, 13, -1, -1, 25, 26, -1, -1, 6, 27, 28, 4, -1, 30, -1, 28, 29, 30, -1, 18, 11,
      -1, 19, 13, -1, 20, 13, -1, -1, 30, 31, -1, 30, 12, 31, -1, 30, 12, 5, 30, 3, -1, 30, 12, 6, 30, 4, -1, 30, 5,
      30, 3, -1, 30, 6, 30, 4, -1, 13, -1, 11, -1, 10, -1, 9, -1, 8, -1, 7, -1 };

  /**
   * For each rule, its source line number.
   */
  private static final short yyrline_[] = { 0, 123, 123, 124, 126, 127, 129, 130, 131, 132, 135, 136, 138, 138, 145, 146,
      148, 149, 150, 153, 154, 155, 156, 157, 158, 159, 161, 162, 163, 164, 165, 166 };

  /* yprhs[YYN] -- Index of the first RHS symbol of rule number YYN in
     yyrhs. */
  private static final byte yyprhs_[] = { 0, 0, 3, 8, 12, 13, 17, 22, 25, 28, 31, 32, 35, 36, 41, 43, 47, 50, 53, 56,
      57, 60, 64, 70, 76, 81, 86, 88, 90, 92, 94, 96 };

  /**
   * Internal token number for undefined tokens.
   */
  private static final int yyundef_token_ = 2;

  /**
   * Last valid token kind.
   */
  private static final int yyuser_token_number_max_ = 275;

  /**
   * First invalid token number.
   */
  private static final int TOKEN_NUMBER_MAX = 276;

  /**
   * Number of tokens.
   */
  private static final int yyntokens_ = 21;

  private static final byte yytranslate_table_[] = new byte[TOKEN_NUMBER_MAX];

  static
  {
    // Every external number defaults to symbol 2 ($undefined); index 0 stays 0 so EOF maps to
    // $end.
    for (int i = 1; i < TOKEN_NUMBER_MAX; ++i)
      yytranslate_table_[i] = yyundef_token_;
    // Example: yytoken_number_[6] is 261, so yytranslate_table_[261] = 6.
    for (int i = 1; i < yyntokens_; ++i)
      yytranslate_table_[yytoken_number_[i]] = (byte) i;
  }

  /**
   * Error token number */
  private static final int YYTERROR = 1;

  private static final int yyerrcode_ = 256;

  /**
   * Reaching this state after a shift means the whole document was parsed; parse() returns true.
   */
  private static final int yyfinal_ = 6;

  private void yy_reduce_print(int yyrule, YYStack yystack)
  {
    if (yydebug == 0)
      return;
    int yylno = yyrline_[yyrule];
    int yynrhs = yyr2_[yyrule];
    /* Print the symbols being reduced, and their result. */
    yycdebug("Reducing stack by rule " + (yyrule - 1) + " (line " + yylno + "), ");

    /* The symbols being reduced. */
    for (int yyi = 0; yyi < yynrhs; yyi++)
      yy_symbol_print("   $" + (yyi + 1) + " =", yyrhs_[yyprhs_[yyrule] + yyi], yystack.valueAt((yynrhs) - (yyi + 1)));
  }

  private final class YYStack
  {
    private int[] stateStack = new int[16];
    private Object[] valueStack = new Object[16];

    public int size = 16;
    /**
     * The height is the index of the top entry, -1 when empty; stateAt(0) and valueAt(0) read that
     * top.
     */
    public int height = -1;

    public final void push(int state, Object value)
    {
      height++;
      // The stack grows by doubling. On the 17th push, height reaches 16, both arrays become 32
      // long and the 16 existing entries are copied.
      if (size == height)
        {
          int[] newStateStack = new int[size * 2];
          System.arraycopy(stateStack, 0, newStateStack, 0, height);
          stateStack = newStateStack;

          Object[] newValueStack = new Object[size * 2];
          System.arraycopy(valueStack, 0, newValueStack, 0, height);
          valueStack = newValueStack;

          size *= 2;
        }

      stateStack[height] = state;
      valueStack[height] = value;
    }

    public final void pop()
    {
      pop(1);
    }

    public final void pop(int num)
    {
      if (num > 0)
        Arrays.fill(valueStack, height - num + 1, height + 1, null);
      height -= num;
    }

    public final int stateAt(int i)
    {
      return stateStack[height - i];
    }

    public final Object valueAt(int i)
    {
      return valueStack[height - i];
    }

    // Print the state stack on the debug stream.
    public void print(PrintStream out)
    {
      out.print("Stack now");

      for (int i = 0; i <= height; i++)
        {
          out.print(' ');
          out.print(stateStack[i]);
        }
      out.println();
    }
  }

  public static interface Lexer
  {
    public int yylex() throws IOException;

    public Object getLVal();

    public void yyerror(String msg);
  }

  public CallCausesParser(JsonParser jacksonLexer, Context context, CallCauseParserHandler handler)
  {
    this.yylexer = new YYLexer(jacksonLexer);
    this.context = context;
    this.handler = handler;
  }

  /**
   * A subclass can supply its own Lexer. It must return the token constants below, 0 or less at
   * end, and the value of the last token from getLVal.
   */
  protected CallCausesParser(Lexer yylexer, Context context, CallCauseParserHandler handler)
  {
    this.yylexer = yylexer;
    this.context = context;
    this.handler = handler;
  }

  /**
   * These numbers must match yytoken_number_; the static block maps 258..275 to internal symbols
   * 3..20, for example START_OBJECT 261 becomes 6.
   */
  public static final int END_ARRAY = 258;

  public static final int END_OBJECT = 259;

  public static final int START_ARRAY = 260;

  public static final int START_OBJECT = 261;

  public static final int VALUE_NULL = 262;

  public static final int VALUE_TRUE = 263;

  public static final int VALUE_FALSE = 264;

  public static final int VALUE_NUMBER_FLOAT = 265;

  public static final int VALUE_NUMBER_INT = 266;

  public static final int FIELD_NAME = 267;

  public static final int VALUE_STRING = 268;

  public static final int F_CALLCAUSES = 269;

  public static final int F_STATUS = 270;

  public static final int F_CAUSE = 271;

  public static final int F_TEXT = 272;

  public static final int F_ID = 273;

  public static final int F_TITLE = 274;

  public static final int F_CALL_METHOD = 275;

}
