/*
 * Parses a JSON stream of traffic events with a table-driven LALR(1) parser whose tokens come from
 * a Jackson JsonParser. YYLexer pulls Jackson tokens and turns them, and any recognized field
 * names, into integer token codes, and getLVal supplies the matching value (text, Long, Double or
 * Boolean). parse() runs the shift/reduce loop over YYStack. On each reduction yyaction runs the
 * attached action, which fills a TrafficInformationImpl and its TrafficWebcamImpl children held in
 * two shared fields and passes each finished event to handler.traffic_information. parse() returns
 * true on acceptance and false on abort, but with the Jackson-backed lexer a reported syntax error
 * throws a RuntimeException instead.
 */
package at.talvenex.android.traffic.parser;

import android.content.Context;

import at.talvenex.android.traffic.model.TrafficInformationImpl;
import at.talvenex.android.traffic.model.TrafficWebcamImpl;
import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Traffic events JSON parser
 */
public class TrafficEventsParser
{

    /**
     * External token codes that yylex returns and yytranslate_ maps to internal symbol indices.
     * EOF is 0 and the others run from 258 to 286; they are public so a custom Lexer can return
     * them.
     */
    public static final int EOF = 0;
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
    /**
     * The F_ codes stand for JSON field names that decodeFieldName recognizes. Any other field
     * name reaches the parser as the generic FIELD_NAME token.
     */
    public static final int F_TRAFFIC_EVENTS = 269;
    public static final int F_COMMENT = 270;
    public static final int F_TITLE = 271;
    public static final int F_DESCRIPTION = 272;
    public static final int F_EVENT_TYPES = 273;
    public static final int F_LOCATIONS = 274;
    public static final int F_ID = 275;
    public static final int F_POINTS = 276;
    public static final int F_STARTTIME = 277;
    public static final int F_LEVELS = 278;
    public static final int F_POLYLINE = 279;
    public static final int F_SEGMENT = 280;
    public static final int F_STREET_NUMBER = 281;
    public static final int F_WEBCAMS = 282;
    public static final int F_LINK = 283;
    public static final int F_TYPE = 284;
    public static final int F_WC_STREET_NAME = 285;
    public static final int F_WC_STREET_KM = 286;
    public static final String bisonVersion = "2.5";
    public static final String bisonSkeleton = "lalr1.java";
    /**
     * These three codes, together with the private ones below, are the labels of the state machine
     * in parse(). YYACCEPT, YYABORT and YYERROR are public, while the rest stay internal to the
     * loop.
     */
    public static final int YYERROR = 2;
    public static final int YYABORT = 1;
    public static final int YYACCEPT = 0;
    private static final int YYERRLAB = 3;
    private static final int YYNEWSTATE = 4;
    private static final int YYDEFAULT = 5;
    private static final int YYREDUCE = 6;
    private static final int YYERRLAB1 = 7;
    private static final int YYRETURN = 8;
    /**
     * When true, yysyntax_error lists up to four expected tokens after the unexpected one instead
     * of reporting a bare "syntax error".
     */
    public boolean errorVerbose = true;
    private PrintStream yyDebugStream = System.err;
    /**
     * A level above zero turns on the trace output written through yycdebug to yyDebugStream.
     */
    private int yydebug = 0;
    /**
     * Counts how many tokens must still be shifted before new errors are reported. YYERRLAB1 sets
     * it to 3 and each shift lowers it by one, so a value of 0 means normal parsing.
     */
    private int yyerrstatus_ = 0;
    private Lexer yylexer;
    protected final Context context;
    protected final TrafficEventsParserHandler handler;
    /**
     * The event being filled in. Action 7 creates it, the attribute actions mutate it, and action
     * 8 hands it to the handler, so every attribute action relies on an earlier action 7.
     */
    private TrafficInformationImpl mTrafficInformation = null;
    /**
     * The webcam being filled in. Action 46 creates it, actions 50 to 55 set its fields, and
     * action 47 attaches it to mTrafficInformation.
     */
    private TrafficWebcamImpl mTrafficWebcam = null;

    /**
     * Accepts any Lexer, so how syntax errors are reported depends entirely on that lexer's
     * yyerror. The context is passed into every model object created during reductions.
     */
    protected TrafficEventsParser(Lexer yylexer, Context context, TrafficEventsParserHandler handler)
    {
        this.yylexer = yylexer;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Wraps the Jackson parser in YYLexer, whose yyerror throws, so with this constructor a syntax
     * error always ends parse() with a RuntimeException.
     */
    public TrafficEventsParser(JsonParser jacksonLexer, Context context, TrafficEventsParserHandler handler)
    {
        this.yylexer = new YYLexer(jacksonLexer);
        this.context = context;
        this.handler = handler;
    }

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

    /**
     * The returned int is an external token code, with EOF (0) or less meaning end of input. The
     * value for that token is fetched separately through getLVal.
     */
    private final int yylex() throws IOException
    {
        return yylexer.yylex();
    }

    protected final void yyerror(String s)
    {
        yylexer.yyerror(s);
    }

    protected final void yycdebug(String s)
    {
        if (yydebug > 0)
        {
            yyDebugStream.println(s);
        }
    }

    /**
     * True between a reported syntax error and the point where three tokens have been shifted
     * again.
     */
    public final boolean recovering()
    {
        return yyerrstatus_ != 0;
    }

    /**
     * Runs the action for rule yyn and then performs the goto. yyval defaults to the value of the
     * rule's first right-hand symbol, which is at depth yylen-1, or to the current top for an
     * empty rule. For example, when yylen is 2, valueAt(1) is the first symbol and valueAt(0) the
     * second.
     */
    private int yyaction(int yyn, YYStack yystack, int yylen)
    {
        Object yyval;
        if (yylen > 0)
        {
            yyval = yystack.valueAt(yylen - 1);
        } else
        {
            yyval = yystack.valueAt(0);
        }
        // Only prints when debugging is on. The yylen symbols are still on the stack at this
        // point, so the trace can show them.
        yy_reduce_print(yyn, yystack);
        switch (yyn)
        {
            // Starts a new event before any of its attributes are reduced. Because
            // mTrafficInformation is replaced here, the previous event must already have been
            // handed off by action 8.
            case 7:
                if (yyn == 7)
                {
                    this.mTrafficInformation = new TrafficInformationImpl(context);
                }

                break;

            // The event is complete at this point and is handed to the handler. The field is not
            // cleared, so it keeps pointing at this object until action 7 runs again.
            case 8:
                if (yyn == 8)
                {
                    this.handler.traffic_information(this.mTrafficInformation);
                }

                break;

            // In each attribute action, valueAt(0) is the last symbol of the rule, which is the
            // value token after the field name. Its value comes from getLVal, so a VALUE_STRING is
            // a String and a VALUE_NUMBER_INT is a Long; the casts depend on this.
            case 11:
                if (yyn == 11)
                {
                    this.mTrafficInformation.setComment((String) yystack.valueAt(0));
                }

                break;

            case 13:
                if (yyn == 13)
                {
                    this.mTrafficInformation.setDescription((String) yystack.valueAt(0));
                }

                break;

            case 15:
                if (yyn == 15)
                {
                    this.mTrafficInformation.setTalvenexId((String) yystack.valueAt(0));
                }

                break;

            // The cast is to Long because getLVal boxes integer numbers through getLongValue. A
            // float value would be a Double here.
            case 17:
                if (yyn == 17)
                {
                    this.mTrafficInformation.setStartTime((Long) yystack.valueAt(0));
                }

                break;

            case 18:
                if (yyn == 18)
                {
                    this.mTrafficInformation.setSegment((String) yystack.valueAt(0));
                }

                break;

            case 20:
                if (yyn == 20)
                {
                    this.mTrafficInformation.setStreetNumber((String) yystack.valueAt(0));
                }

                break;

            case 22:
                if (yyn == 22)
                {
                    this.mTrafficInformation.setTitle((String) yystack.valueAt(0));
                }

                break;

            // Runs once for each integer in the event types array, so repeated values are added
            // repeatedly. Whether the target stores duplicates is up to addEventType.
            case 30:
                if (yyn == 30)
                {
                    this.mTrafficInformation.addEventType((Long) yystack.valueAt(0));
                }

                break;

            case 34:
                if (yyn == 34)
                {
                    this.mTrafficInformation.setLocationsFromEncodedString((String) yystack.valueAt(0));
                }

                break;

            // This alternative runs instead of the decode step above and explicitly sets the
            // locations to null.
            case 35:
                if (yyn == 35)
                {
                    this.mTrafficInformation.setLocations(null);
                }

                break;

            case 36:
                if (yyn == 36)
                {
                    this.mTrafficInformation.setLocationLevelsFromEncodedString((String) yystack.valueAt(0));
                }

                break;

            case 37:
                if (yyn == 37)
                {
                    this.mTrafficInformation.setLocationLevels(null);
                }

                break;

            case 41:
                if (yyn == 41)
                {
                    this.mTrafficInformation.setLinePointsFromEncodedString((String) yystack.valueAt(0));
                }

                break;

            case 42:
                if (yyn == 42)
                {
                    this.mTrafficInformation.setLinePoints(null);
                }

                break;

            case 43:
                if (yyn == 43)
                {
                    this.mTrafficInformation.setLinePointsLevelsFromEncodedString((String) yystack.valueAt(0));
                }

                break;

            case 44:
                if (yyn == 44)
                {
                    this.mTrafficInformation.setLinePointsLevels(null);
                }

                break;

            // Creates the webcam object before its attributes are reduced, so actions 50 to 55
            // write to this new instance.
            case 46:
                if (yyn == 46)
                {
                    this.mTrafficWebcam = new TrafficWebcamImpl(context);
                }

                break;

            // Attaches the finished webcam to the current event. It therefore needs the enclosing
            // event created by action 7 and not yet replaced.
            case 47:
                if (yyn == 47)
                {
                    this.mTrafficInformation.addWebcam(this.mTrafficWebcam);
                }

                break;

            case 50:
                if (yyn == 50)
                {
                    this.mTrafficWebcam.setTalvenexId((String) yystack.valueAt(0));
                }

                break;

            // An exception thrown by setLink is logged and swallowed. The webcam keeps whatever
            // link state it had and parsing continues.
            case 51:
                if (yyn == 51)
                {
                    try
                    {
                        this.mTrafficWebcam.setLink((String) yystack.valueAt(0));
                    } catch (Exception e)
                    {
                        Log.e(this, e);
                    }
                }

                break;

            case 52:
                if (yyn == 52)
                {
                    this.mTrafficWebcam.setTitle((String) yystack.valueAt(0));
                }

                break;

            case 53:
                if (yyn == 53)
                {
                    this.mTrafficWebcam.setType((Long) yystack.valueAt(0));
                }

                break;

            case 54:
                if (yyn == 54)
                {
                    this.mTrafficWebcam.setStreetName((String) yystack.valueAt(0));
                }

                break;

            case 55:
                if (yyn == 55)
                {
                    this.mTrafficWebcam.setStreetKM((String) yystack.valueAt(0));
                }

                break;
        }
        // Goto step: the yylen right-hand entries are popped, the rule's left-hand nonterminal is
        // looked up in yyr1_, and the next state comes from yypgoto_ plus the exposed state. That
        // entry counts only if yycheck_ confirms it; otherwise the nonterminal's default from
        // yydefgoto_ is used.
        this.yy_symbol_print("-> $$ =", TrafficEventsParser.yyr1_[yyn], yyval);
        yystack.pop(yylen);
        byte b = TrafficEventsParser.yyr1_[yyn];
        // yypgoto_ and yydefgoto_ are indexed by nonterminal, so the symbol index is shifted down
        // by yyntokens_, the number of terminals.
        int yystate = TrafficEventsParser.yypgoto_[b - yyntokens_] + yystack.stateAt(0);
        if ((yystate >= 0) && (yystate <= yylast_) && (TrafficEventsParser.yycheck_[yystate] == yystack.stateAt(0)))
        {
            yystate = TrafficEventsParser.yytable_[yystate];
        } else
        {
            yystate = TrafficEventsParser.yydefgoto_[b - yyntokens_];
        }
        // Pushes the new state together with yyval. YYNEWSTATE tells parse() to continue with the
        // next lookahead decision.
        yystack.push(yystate, yyval);
        return YYNEWSTATE;
    }

    /**
     * Turns a symbol name into message text. A name in double quotes loses the quotes, with a
     * doubled backslash becoming a single one; a name containing a comma, an apostrophe or any
     * other escape is returned unchanged. "$end" becomes "end of input". For example, "\"a\\\\b\""
     * becomes a\b.
     */
    private final String yytnamerr_(String yystr)
    {
        if (yystr.charAt(0) == '"')
        {
            StringBuffer yyr = new StringBuffer();
            for (int i = 1; (i < yystr.length()); ++i)
            {
                switch (yystr.charAt(i))
                {
                    default:
                        yyr.append(yystr.charAt(i));
                        break;
                    case '\\':
                        ++i;
                        // Any escape other than a doubled backslash makes the name be returned
                        // unchanged.
                        if (yystr.charAt(i) != '\\')
                        {
                            return yystr;
                        }
                        yyr.append(yystr.charAt(i));
                        break;
                    case '"':
                        yystr = yyr.toString();
                        return yystr;
                    case ',':
                    case '\'':
                        return yystr;
                }
            }
        } else if (yystr.equals("$end"))
        {
            yystr = "end of input";
        }
        return yystr;
    }

    /**
     * Symbols with an index below yyntokens_ are printed as tokens and the rest as nonterminals,
     * and a null value is printed as "(null)".
     */
    private void yy_symbol_print(String s, int yytype, Object yyvaluep)
    {
        if (this.yydebug > 0)
        {
            this.yycdebug(s + (yytype < yyntokens_ ? " token " : " nterm ") + TrafficEventsParser.yytname_[yytype] + " (" + (yyvaluep == null ? "(null)" : yyvaluep.toString()) + ")");
        }
    }

    /**
     * Drives the parser as a loop over labels instead of gotos. yychar holds the external
     * lookahead code, or yyempty_ when none has been read, and a token is read only when a
     * decision needs one. The method returns true when the final state is reached and false on
     * abort. Errors raised by the lexer or by yyerror propagate as exceptions.
     */
    public boolean parse() throws IOException
    {
        int yychar = yyempty_;
        int yytoken = 0;
        int yyn = 0;
        int yylen = 0;
        int yystate = 0;
        TrafficEventsParser.YYStack yystack = new TrafficEventsParser.YYStack();
        int yynerrs_ = 0;
        Object yylval = null;
        this.yycdebug("Starting parse\n");
        this.yyerrstatus_ = 0;
        // The initial state 0 with a null value forms the stack bottom, so height is 0 before the
        // first token.
        yystack.push(yystate, yylval);
        int label = YYNEWSTATE;
        boolean z;
        end:
        while (true)
        {
            switch (label)
            {
                default:
                    break;
                case YYACCEPT:
                    z = true;
                    break end;
                case YYABORT:
                    z = false;
                    break end;
                // Unwinds the yylen symbols of a rule and starts recovery from the state below
                // them.
                case YYERROR:
                    yystack.pop(yylen);
                    yylen = 0;
                    yystate = yystack.stateAt(0);
                    label = YYERRLAB1;
                    break;
                // A message is reported only when not already recovering. A missing lookahead is
                // passed as yyempty_, which makes yysyntax_error print just "syntax error".
                case YYERRLAB:
                    if (this.yyerrstatus_ == 0)
                    {
                        ++yynerrs_;
                        if (yychar == yyempty_)
                        {
                            yytoken = yyempty_;
                        }
                        this.yyerror(this.yysyntax_error(yystate, yytoken));
                    }
                    // If an error occurs again right after recovery started, end of input aborts
                    // the parse. Any other lookahead is dropped so that recovery moves past it
                    // instead of failing again on the same token.
                    if (this.yyerrstatus_ == 3)
                    {
                        if (yychar <= EOF)
                        {
                            if (yychar == EOF)
                            {
                                z = false;
                                break end;
                            }
                        } else
                        {
                            yychar = yyempty_;
                        }
                    }
                    label = YYERRLAB1;
                    break;
                case YYNEWSTATE:
                    this.yycdebug("Entering state " + yystate + "\n");
                    if (this.yydebug > 0)
                    {
                        yystack.print(this.yyDebugStream);
                    }
                    // Reaching yyfinal_ means the whole document was accepted, so no lookahead is
                    // needed.
                    if (yystate == yyfinal_)
                    {
                        z = true;
                        break end;
                    }
                    yyn = TrafficEventsParser.yypact_[yystate];
                    // States marked with yypact_ninf_ take their default action without reading a
                    // token, which avoids consuming input too early.
                    if (TrafficEventsParser.yy_pact_value_is_default_(yyn))
                    {
                        label = YYDEFAULT;
                        break;
                    }
                    if (yychar == yyempty_)
                    {
                        this.yycdebug("Reading a token: ");
                        yychar = this.yylex();
                        yylval = this.yylexer.getLVal();
                    }
                    // Any code at or below EOF, including negative ones, is treated as end of
                    // input.
                    if (yychar <= EOF)
                    {
                        yytoken = EOF;
                        yychar = yytoken;
                        this.yycdebug("Now at end of input.\n");
                    } else
                    {
                        yytoken = TrafficEventsParser.yytranslate_(yychar);
                        this.yy_symbol_print("Next token is", yytoken, yylval);
                    }
                    // The lookahead's internal index is added to the state's base offset. The sum
                    // is a valid action only if it lies within 0..yylast_ and yycheck_ at that
                    // position equals the token; otherwise the state's default action is taken.
                    yyn += yytoken;
                    if ((yyn < 0) || (yylast_ < yyn) || (TrafficEventsParser.yycheck_[yyn] != yytoken))
                    {
                        label = YYDEFAULT;
                        break;
                    }
                    yyn = TrafficEventsParser.yytable_[yyn];
                    // A table entry of zero or less means reduce by the negated rule number,
                    // unless it equals yytable_ninf_, which means a syntax error. A positive entry
                    // is the state to shift to.
                    if (yyn <= 0)
                    {
                        if (TrafficEventsParser.yy_table_value_is_error_(yyn))
                        {
                            label = YYERRLAB;
                            break;
                        }
                        yyn = -yyn;
                        label = YYREDUCE;
                        break;
                    }
                    this.yy_symbol_print("Shifting", yytoken, yylval);
                    // Shifting consumes the lookahead and uses up one of the three tokens needed
                    // to leave error recovery.
                    yychar = yyempty_;
                    if (this.yyerrstatus_ > 0)
                    {
                        --this.yyerrstatus_;
                    }
                    yystate = yyn;
                    yystack.push(yystate, yylval);
                    label = YYNEWSTATE;
                    break;
                case YYDEFAULT:
                    // A default rule of 0 means the state has no default reduction, so the
                    // lookahead is a syntax error.
                    yyn = TrafficEventsParser.yydefact_[yystate];
                    if (yyn == 0)
                    {
                        label = YYERRLAB;
                        break;
                    }
                    label = YYREDUCE;
                    break;
                case YYREDUCE:
                    // yyr2_ gives the rule's right-hand length. yyaction pops that many entries,
                    // pushes the goto state, and the loop then continues from that new top state.
                    yylen = TrafficEventsParser.yyr2_[yyn];
                    label = this.yyaction(yyn, yystack, yylen);
                    yystate = yystack.stateAt(0);
                    break;
                case YYERRLAB1:
                    // Pops states until one of them can shift the error token (yyterror_). If the
                    // stack height falls to 1 first, the parse aborts and returns false.
                    this.yyerrstatus_ = 3;
                    while (true)
                    {
                        yyn = TrafficEventsParser.yypact_[yystate];
                        if (!TrafficEventsParser.yy_pact_value_is_default_(yyn) && (++yyn >= 0) && (yyn <= yylast_) && (TrafficEventsParser.yycheck_[yyn] == yyterror_))
                        {
                            yyn = TrafficEventsParser.yytable_[yyn];
                            if (yyn > 0)
                            {
                                break;
                            }
                        }
                        if (yystack.height == 1)
                        {
                            z = false;
                            break end;
                        }
                        yystack.pop();
                        yystate = yystack.stateAt(0);
                        if (this.yydebug > 0)
                        {
                            yystack.print(this.yyDebugStream);
                        }
                    }
                    // The error token is pushed with the current lookahead value. The printed
                    // symbol comes from yystos_, the symbol through which the target state is
                    // entered.
                    this.yy_symbol_print("Shifting", TrafficEventsParser.yystos_[yyn], yylval);
                    yystate = yyn;
                    yystack.push(yyn, yylval);
                    label = YYNEWSTATE;
                    break;
            }
        }
        return z;
    }

    /**
     * Builds the message that yyerror receives. With errorVerbose set, it scans the state's valid
     * range of tokens, skips the error token and error entries, and lists the expected ones only
     * when fewer than five exist. For example, with three expected tokens the message is "syntax
     * error, unexpected X, expecting A or B or C".
     */
    private String yysyntax_error(int yystate, int tok)
    {
        int yyxend = yyntokens_;
        String s;
        if (!this.errorVerbose || tok == yyempty_)
        {
            s = "syntax error";
        } else
        {
            StringBuffer res = new StringBuffer("syntax error, unexpected ");
            res.append(this.yytnamerr_(TrafficEventsParser.yytname_[tok]));
            int yyn = TrafficEventsParser.yypact_[yystate];
            if (!TrafficEventsParser.yy_pact_value_is_default_(yyn))
            {
                int yyxbegin;
                if (yyn < 0)
                {
                    yyxbegin = -yyn;
                } else
                {
                    yyxbegin = 0;
                }
                // The scan stops at yylast_, so x + yyn never indexes past the end of yycheck_ or
                // yytable_.
                int yychecklim = yylast_ - yyn + 1;
                if (yychecklim < yyntokens_)
                {
                    yyxend = yychecklim;
                }
                int count = 0;
                int x;
                for (x = yyxbegin; x < yyxend; ++x)
                {
                    if ((TrafficEventsParser.yycheck_[x + yyn] == x) && (x != yyterror_) && !TrafficEventsParser.yy_table_value_is_error_(TrafficEventsParser.yytable_[x + yyn]))
                    {
                        ++count;
                    }
                }
                if (count < 5)
                {
                    count = 0;
                    for (x = yyxbegin; x < yyxend; ++x)
                    {
                        if ((TrafficEventsParser.yycheck_[x + yyn] == x) && (x != yyterror_) && !TrafficEventsParser.yy_table_value_is_error_(TrafficEventsParser.yytable_[x + yyn]))
                        {
                            res.append(count == 0 ? ", expecting " : " or ");
                            ++count;
                            res.append(this.yytnamerr_(TrafficEventsParser.yytname_[x]));
                        }
                    }
                }
            }
            s = res.toString();
        }
        return s;
    }

    private static boolean yy_pact_value_is_default_(int yyvalue)
    {
        return yyvalue == yypact_ninf_;
    }

    private static boolean yy_table_value_is_error_(int yyvalue)
    {
        return yyvalue == yytable_ninf_;
    }

    /**
     * These sentinels mark a default-only state in yypact_ and an error entry in yytable_.
     */
    private static final short yypact_ninf_ = -6;
    private static final byte yytable_ninf_ = -1;
    /**
     * For each state, the base offset into yytable_ and yycheck_ where the lookahead's index is
     * added.
     */
    private static final short yypact_[] = new short[]{-4, -6, 6, 63, -6, -6, -6, -6, -6, -6, -6, -6, 121, -6, 12, 5, -6, 54, 102, -6, -6, -6, -6, -6, -6, -6, 78, 112, 7, -6, -6, -6, -6, -6, 91, -6, 24, 91, -6, -2, 11, 22, 16, 10, 126, 25, 31, 128, 129, 33, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, 91, 1, -1, 91, 4, 91, 49, -6, -6, -6, -6, 130, 131, -6, -6, 133, 138, -6, -6, -6, -6, -6, -6, -6, 91, -6, -6, -6, -6, 91, -6, 3, 91, -6, 34, 41, 43, 68, 67, 79, -6, -6, -6, -6, -6, -6, -6, 91,};
    /**
     * For each state, the rule reduced when there is no table action, with 0 meaning error.
     */
    private static final byte yydefact_[] = new byte[]{0, 56, 0, 3, 1, 56, 56, 68, 67, 66, 65, 64, 0, 63, 0, 0, 57, 0, 0, 56, 56, 58, 5, 2, 61, 62, 0, 0, 0, 59, 60, 56, 7, 6, 4, 56, 0, 9, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 56, 12, 11, 23, 22, 14, 13, 28, 56, 25, 16, 15, 17, 56, 26, 19, 18, 21, 20, 45, 10, 0, 0, 32, 0, 39, 0, 24, 30, 29, 31, 0, 0, 56, 38, 0, 0, 56, 27, 46, 35, 34, 37, 36, 33, 42, 41, 44, 43, 40, 56, 0, 48, 47, 0, 0, 0, 0, 0, 0, 56, 52, 50, 51, 53, 54, 55, 49,};
    /**
     * For each nonterminal, the goto base offset added to the exposed state, checked against
     * yycheck_.
     */
    private static final byte yypgoto_[] = new byte[]{-6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -6, -5, 81,};
    /**
     * For each nonterminal, the goto target used when the yypgoto_ entry fails the yycheck_ test.
     */
    private static final byte yydefgoto_[] = new byte[]{-1, 2, 15, 28, 33, 35, 36, 50, 71, 79, 59, 72, 83, 64, 74, 87, 76, 100, 101, 110, 3, 16,};
    /**
     * Packed action and goto entries. Each entry is valid only where yycheck_ at the same index
     * matches the symbol or state used to compute that index.
     */
    private static final byte yytable_[] = new byte[]{17, 18, 1, 80, 77, 51, 4, 103, 84, 23, 31, 52, 78, 32, 26, 27, 58, 22, 53, 104, 81, 57, 82, 105, 54, 85, 34, 86, 38, 55, 37, 106, 107, 108, 109, 56, 62, 63, 69, 39, 40, 41, 42, 43, 44, 70, 45, 111, 46, 47, 48, 49, 88, 73, 112, 89, 113, 24, 75, 5, 6, 7, 8, 9, 10, 11, 12, 13, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 94, 114, 115, 29, 99, 5, 6, 7, 8, 9, 10, 11, 12, 13, 116, 21, 0, 102, 5, 6, 7, 8, 9, 10, 11, 12, 13, 117, 25, 5, 6, 7, 8, 9, 10, 11, 12, 13, 30, 5, 6, 7, 8, 9, 10, 11, 12, 13, 19, 20, 7, 8, 9, 10, 11, 60, 13, 65, 67, 90, 92, 61, 95, 66, 68, 91, 93, 97, 96, 0, 0, 0, 0, 98,};
    private static final byte yycheck_[] = new byte[]{5, 6, 6, 4, 3, 7, 0, 4, 4, 4, 3, 13, 11, 6, 19, 20, 6, 5, 7, 16, 21, 5, 23, 20, 13, 21, 31, 23, 4, 7, 35, 28, 29, 30, 31, 13, 11, 6, 5, 15, 16, 17, 18, 19, 20, 50, 22, 13, 24, 25, 26, 27, 3, 58, 13, 6, 13, 3, 63, 5, 6, 7, 8, 9, 10, 11, 12, 13, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 83, 11, 13, 3, 87, 5, 6, 7, 8, 9, 10, 11, 12, 13, 13, 12, -1, 100, 5, 6, 7, 8, 9, 10, 11, 12, 13, 110, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 5, 6, 7, 8, 9, 10, 11, 7, 13, 7, 7, 7, 7, 13, 7, 13, 13, 13, 13, 7, 13, -1, -1, -1, -1, 13,};
    /**
     * For each state, the symbol that leads into it. It is read only for trace output during error
     * recovery.
     */
    private static final byte yystos_[] = new byte[]{0, 6, 33, 52, 0, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 34, 53, 52, 52, 5, 6, 53, 5, 4, 3, 4, 52, 52, 35, 3, 4, 3, 6, 36, 52, 37, 38, 52, 4, 15, 16, 17, 18, 19, 20, 22, 24, 25, 26, 27, 39, 7, 13, 7, 13, 7, 13, 5, 6, 42, 7, 13, 11, 6, 45, 7, 13, 7, 13, 5, 52, 40, 43, 52, 46, 52, 48, 3, 11, 41, 4, 21, 23, 44, 4, 21, 23, 47, 3, 6, 7, 13, 7, 13, 52, 7, 13, 7, 13, 52, 49, 50, 52, 4, 16, 20, 28, 29, 30, 31, 51, 13, 13, 13, 11, 13, 13, 52,};
    private static final short yytoken_number_[] = new short[]{0, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283, 284, 285, 286,};
    /**
     * For each rule, the left-hand nonterminal, which yyaction uses for the goto.
     */
    private static final byte yyr1_[] = new byte[]{0, 32, 33, 34, 34, 35, 35, 37, 36, 38, 38, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 40, 40, 41, 42, 43, 43, 44, 44, 44, 44, 45, 46, 46, 47, 47, 47, 47, 48, 49, 48, 50, 50, 51, 51, 51, 51, 51, 51, 52, 52, 52, 52, 52, 52, 52, 53, 53, 53, 53, 53, 53};
    /**
     * For each rule, the number of right-hand symbols, which is how many stack entries a reduction
     * pops.
     */
    private static final byte yyr2_[] = new byte[]{0, 2, 4, 0, 5, 0, 2, 0, 4, 1, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 4, 2, 2, 4, 0, 2, 1, 3, 1, 3, 2, 2, 2, 2, 3, 1, 3, 2, 2, 2, 2, 0, 0, 5, 1, 3, 2, 2, 2, 2, 2, 2, 0, 2, 3, 5, 5, 4, 4, 1, 1, 1, 1, 1, 1,};
    /**
     * Symbol names indexed by internal symbol number, used in syntax error messages and trace
     * output.
     */
    private static final String yytname_[] = new String[]{"$end", "error", "$undefined", "END_ARRAY", "END_OBJECT", "START_ARRAY", "START_OBJECT", "VALUE_NULL", "VALUE_TRUE", "VALUE_FALSE", "VALUE_NUMBER_FLOAT", "VALUE_NUMBER_INT", "FIELD_NAME", "VALUE_STRING", "F_TRAFFIC_EVENTS", "F_COMMENT", "F_TITLE", "F_DESCRIPTION", "F_EVENT_TYPES", "F_LOCATIONS", "F_ID", "F_POINTS", "F_STARTTIME", "F_LEVELS", "F_POLYLINE", "F_SEGMENT", "F_STREET_NUMBER", "F_WEBCAMS", "F_LINK", "F_TYPE", "F_WC_STREET_NAME", "F_WC_STREET_KM", "$accept", "document", "events_array", "events", "event", "$@1", "event_attributes", "event_attribute", "event_attribute_event_types", "event_attribute_event_type", "event_attribute_locations", "event_attribute_locations_attributes", "event_attribute_locations_attribute", "event_attribute_polyline", "event_attribute_polyline_attributes", "event_attribute_polyline_attribute", "event_attribute_webcams", "$@2", "event_attribute_webcam_attributes", "event_attribute_webcam_attribute", "__any_stuff__", "__any_value__", null,};
    /**
     * Right-hand symbols of all rules, each list ended by -1. yyprhs_ gives where each rule's list
     * starts, and both are read only by yy_reduce_print.
     */
    private static final byte yyrhs_[] = new byte[]{33, 0, -1, 6, 52, 34, 4, -1, -1, 14, 5, 35, 3, 52, -1, -1, 35, 36, -1, -1, 6, 37, 38, 4, -1, 52, -1, 38, 39, 52, -1, 15, 13, -1, 15, 7, -1, 17, 13, -1, 17, 7, -1, 20, 13, -1, 20, 7, -1, 22, 11, -1, 25, 13, -1, 25, 7, -1, 26, 13, -1, 26, 7, -1, 16, 13, -1, 16, 7, -1, 18, 5, 40, 3, -1, 19, 42, -1, 24, 45, -1, 27, 5, 48, 3, -1, -1, 40, 41, -1, 11, -1, 6, 43, 4, -1, 52, -1, 43, 44, 52, -1, 21, 13, -1, 21, 7, -1, 23, 13, -1, 23, 7, -1, 6, 46, 4, -1, 52, -1, 46, 47, 52, -1, 21, 13, -1, 21, 7, -1, 23, 13, -1, 23, 7, -1, -1, -1, 48, 6, 49, 50, 4, -1, 52, -1, 50, 51, 52, -1, 20, 13, -1, 28, 13, -1, 16, 13, -1, 29, 11, -1, 30, 13, -1, 31, 13, -1, -1, 52, 53, -1, 52, 12, 53, -1, 52, 12, 5, 52, 3, -1, 52, 12, 6, 52, 4, -1, 52, 5, 52, 3, -1, 52, 6, 52, 4, -1, 13, -1, 11, -1, 10, -1, 9, -1, 8, -1, 7, -1,};
    private static final short yyprhs_[] = new short[]{0, 0, 3, 8, 9, 15, 16, 19, 20, 25, 27, 31, 34, 37, 40, 43, 46, 49, 52, 55, 58, 61, 64, 67, 70, 75, 78, 81, 86, 87, 90, 92, 96, 98, 102, 105, 108, 111, 114, 118, 120, 124, 127, 130, 133, 136, 137, 138, 144, 146, 150, 153, 156, 159, 162, 165, 168, 169, 172, 176, 182, 188, 193, 198, 200, 202, 204, 206, 208,};
    private static final short yyrline_[] = new short[]{0, 143, 143, 145, 146, 148, 149, 151, 151, 156, 157, 159, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 178, 179, 181, 183, 187, 188, 190, 191, 192, 193, 196, 200, 201, 203, 204, 205, 206, 209, 210, 210, 214, 215, 217, 218, 219, 220, 221, 222, 225, 226, 227, 228, 229, 230, 231, 233, 234, 235, 236, 237, 238,};

    /**
     * Trace output for a reduction, printing each right-hand symbol with its stack value. The
     * value of symbol $k sits at depth yynrhs - k, so $1 is the deepest.
     */
    private void yy_reduce_print(int yyrule, YYStack yystack)
    {
        if (this.yydebug != 0)
        {
            int yylno = TrafficEventsParser.yyrline_[yyrule];
            int yynrhs = TrafficEventsParser.yyr2_[yyrule];
            this.yycdebug("Reducing stack by rule " + (yyrule - 1) + " (line " + yylno + "), ");
            for (int yyi = 0; yyi < yynrhs; yyi++)
            {
                this.yy_symbol_print("   $" + (yyi + 1) + " =", TrafficEventsParser.yyrhs_[TrafficEventsParser.yyprhs_[yyrule] + yyi], yystack.valueAt(yynrhs - (yyi + 1)));
            }
        }
    }

    /**
     * yylast_ is the highest valid index into yytable_ and yycheck_. yyntokens_ separates terminal
     * from nonterminal indices.
     */
    private static final int yylast_ = 151;
    private static final int yyntokens_ = 32;
    private static final int yynnts_ = 22;
    /**
     * A sentinel outside every token code, meaning no lookahead has been read yet.
     */
    private static final int yyempty_ = -2;
    private static final int yyfinal_ = 4;
    /**
     * The internal index of the error token, searched for during recovery.
     */
    private static final int yyterror_ = 1;
    private static final int yyerrcode_ = 256;
    private static final int yyuser_token_number_max_ = 286;
    private static final int yyundef_token_ = 2;

    /**
     * Maps external token codes 0..286 to internal symbol indices.
     */
    private static final byte yytranslate_table_[] = new byte[]{
            0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,};

    /**
     * Codes outside 0..yyuser_token_number_max_ become the undefined token, so an unknown code
     * leads to a syntax error instead of an out-of-range array access.
     */
    private static final byte yytranslate_(int t)
    {
        return (t >= 0) && (t <= yyuser_token_number_max_) ? TrafficEventsParser.yytranslate_table_[t] : yyundef_token_;
    }

    /**
     * The contract parse() needs from a token source. yylex returns the next code, getLVal returns
     * the value of the token just read, and yyerror receives syntax error messages.
     */
    public interface Lexer
    {
        public int yylex() throws IOException;

        public void yyerror(String msg);

        public Object getLVal();
    }

    /**
     * Parallel stacks of parser states and semantic values that share one height. A height of -1
     * means empty, and index 0 of stateAt and valueAt is the top.
     */
    private final class YYStack
    {
        public int size = 16;
        public int height = -1;
        private int[] stateStack = new int[16];
        private Object[] valueStack = new Object[16];

        public final void push(int state, Object value)
        {
            ++height;
            // The arrays double when full. For example, pushing a 17th entry raises height to 16,
            // which equals size 16, so both arrays are copied into new arrays of 32 before the
            // store.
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

        /**
         * Clears the popped value slots so they no longer hold references, then lowers height. For
         * example, pop(3) at height 5 nulls indices 3 to 5 and leaves height at 2.
         */
        public final void pop(int num)
        {
            if (num > 0)
            {
                Arrays.fill(valueStack, height - num + 1, height + 1, null);
            }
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

        public void print(java.io.PrintStream out)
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

    /**
     * Adapts a Jackson JsonParser to the Lexer contract. It remembers the last Jackson token so
     * that getLVal can read that token's value after yylex returns.
     */
    private class YYLexer implements Lexer
    {
        private final JsonParser jacksonLexer;
        private JsonToken current_token = null;

        public YYLexer(JsonParser jacksonLexer)
        {
            this.jacksonLexer = jacksonLexer;
        }

        /**
         * Logs the message and throws, so the first reported syntax error ends parse() with an
         * unchecked exception and recovery never runs.
         */
        @Override
        public void yyerror(String msg)
        {
            Log.e(this, "yyerror: " + msg);
            throw new RuntimeException("yyerror: " + msg);
        }

        @Override
        public int yylex() throws IOException
        {
            // A null result from nextToken means the input is exhausted and is reported as EOF.
            this.current_token = this.jacksonLexer.nextToken();
            int token;
            if (this.current_token == null)
            {
                token = TrafficEventsParser.EOF;
            } else
            {
                switch (this.current_token)
                {
                    case START_OBJECT:
                        token = TrafficEventsParser.START_OBJECT;
                        break;
                    case END_OBJECT:
                        token = TrafficEventsParser.END_OBJECT;
                        break;
                    case START_ARRAY:
                        token = TrafficEventsParser.START_ARRAY;
                        break;
                    case END_ARRAY:
                        token = TrafficEventsParser.END_ARRAY;
                        break;
                    case FIELD_NAME:
                        // decodeFieldName returns 0 for names it does not know, which become the
                        // generic FIELD_NAME token. For example, "speed" yields FIELD_NAME (267).
                        token = decodeFieldName(this.jacksonLexer.getText());
                        if (token == 0)
                        {
                            token = TrafficEventsParser.FIELD_NAME;
                        }
                        break;
                    case VALUE_STRING:
                        token = TrafficEventsParser.VALUE_STRING;
                        break;
                    case VALUE_NUMBER_INT:
                        token = TrafficEventsParser.VALUE_NUMBER_INT;
                        break;
                    case VALUE_NUMBER_FLOAT:
                        token = TrafficEventsParser.VALUE_NUMBER_FLOAT;
                        break;
                    case VALUE_TRUE:
                        token = TrafficEventsParser.VALUE_TRUE;
                        break;
                    case VALUE_FALSE:
                        token = TrafficEventsParser.VALUE_FALSE;
                        break;
                    case VALUE_NULL:
                        token = TrafficEventsParser.VALUE_NULL;
                        break;
                    // Any other Jackson token kind throws instead of being passed to the grammar.
                    default:
                        throw new RuntimeException("illegal token: " + this.current_token);
                }
            }
            return token;
        }

        /**
         * Must be called after yylex, because it reads the value of the token yylex just stored.
         * Integers are boxed as Long and floats as Double, which the casts in yyaction depend on.
         * Structural tokens and JSON null give null.
         */
        @Override
        public Object getLVal()
        {
            Object lval = null;
            try
            {
                if (this.current_token != null)
                {
                    switch (this.current_token)
                    {
                        case START_OBJECT:
                        case END_OBJECT:
                        case START_ARRAY:
                        case END_ARRAY:
                            break;
                        case FIELD_NAME:
                            lval = this.jacksonLexer.getText();
                            break;
                        case VALUE_STRING:
                            lval = this.jacksonLexer.getText();
                            break;
                        case VALUE_NUMBER_INT:
                            lval = this.jacksonLexer.getLongValue();
                            break;
                        case VALUE_NUMBER_FLOAT:
                            lval = this.jacksonLexer.getDoubleValue();
                            break;
                        case VALUE_TRUE:
                            lval = Boolean.TRUE;
                            break;
                        case VALUE_FALSE:
                            lval = Boolean.FALSE;
                            break;
                        case VALUE_NULL:
                            break;
                    }
                }
            } catch (IOException e)
            {
                // A read failure is logged and rethrown unchecked.
                Log.e(this, e);
                throw new RuntimeException(e);
            }
            return lval;
        }

        /**
         * Interning the name lets each branch compare with == against string literals, since Java
         * literals are always interned. Names that do not match any branch return EOF (0) as a
         * "not a known field" signal.
         */
        private int decodeFieldName(String fieldName)
        {
            String interned = fieldName.intern();

            int token;
            if (interned == "traffic_events")
            {
                token = TrafficEventsParser.F_TRAFFIC_EVENTS;
            } else if (interned == "comment")
            {
                token = TrafficEventsParser.F_COMMENT;
            } else if (interned == "title")
            {
                token = TrafficEventsParser.F_TITLE;
            } else if (interned == "description")
            {
                token = TrafficEventsParser.F_DESCRIPTION;
            } else if (interned == "event_types")
            {
                token = TrafficEventsParser.F_EVENT_TYPES;
            } else if (interned == "locations")
            {
                token = TrafficEventsParser.F_LOCATIONS;
            } else if (interned == "id")
            {
                token = TrafficEventsParser.F_ID;
            } else if (interned == "points")
            {
                token = TrafficEventsParser.F_POINTS;
            } else if (interned == "start_time")
            {
                token = TrafficEventsParser.F_STARTTIME;
            } else if (interned == "levels")
            {
                token = TrafficEventsParser.F_LEVELS;
            } else if (interned == "polyline")
            {
                token = TrafficEventsParser.F_POLYLINE;
            } else if (interned == "segment")
            {
                token = TrafficEventsParser.F_SEGMENT;
            } else if (interned == "street_number")
            {
                token = TrafficEventsParser.F_STREET_NUMBER;
            } else if (interned == "webcams")
            {
                token = TrafficEventsParser.F_WEBCAMS;
            } else if (interned == "link")
            {
                token = TrafficEventsParser.F_LINK;
            } else if (interned == "type")
            {
                token = TrafficEventsParser.F_TYPE;
            } else if (interned == "street_name")
            {
                token = TrafficEventsParser.F_WC_STREET_NAME;
            } else if (interned == "street_km")
            {
                token = TrafficEventsParser.F_WC_STREET_KM;
            } else
            {
                token = TrafficEventsParser.EOF;
            }

            return token;
        }
    }
}
