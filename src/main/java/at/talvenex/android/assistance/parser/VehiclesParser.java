/*
 * Parses a JSON response read through Jackson by turning its token stream into grammar tokens and
 * running them through a table-driven LALR(1) automaton, calling the handler as parts of the
 * response are recognised. YYLexer pulls each Jackson token, maps it to one of the int token codes
 * (recognised field names get their own F_ codes) and supplies its value. parse() shifts those
 * tokens onto a YYStack, and on each reduction yyaction runs the step for that rule and then moves
 * to the next state. Top-level status, cause and text strings go straight to the handler. Each
 * vehicle type is built up in the mVehicleType, mVehicleTypeModel and mVehicleTypeModelList
 * fields, which persist across reductions, and is handed to handler.vehicleType once complete.
 */
package at.talvenex.android.assistance.parser;

import android.content.Context;

import at.talvenex.android.assistance.model.VehicleTypeImpl;
import at.talvenex.android.assistance.model.VehicleTypeModelImpl;
import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class VehiclesParser
{
    /**
     * Token codes returned by Lexer.yylex; a code must lie between 0 and yyuser_token_number_max_
     * (275) or yytranslate_ turns it into the undefined token, and EOF (0) or any negative code
     * ends the input.
     */
    public static final int END_ARRAY = 258;
    public static final int END_OBJECT = 259;
    public static final int EOF = 0;
    public static final int FIELD_NAME = 267;
    public static final int F_CAUSE = 270;
    public static final int F_ID = 273;
    public static final int F_MODELS = 275;
    public static final int F_NAME = 274;
    public static final int F_STATUS = 269;
    public static final int F_TEXT = 271;
    public static final int F_VEHICLE_TYPES = 272;
    public static final int START_ARRAY = 260;
    public static final int START_OBJECT = 261;
    public static final int VALUE_FALSE = 264;
    public static final int VALUE_NULL = 262;
    public static final int VALUE_NUMBER_FLOAT = 265;
    public static final int VALUE_NUMBER_INT = 266;
    public static final int VALUE_STRING = 268;
    public static final int VALUE_TRUE = 263;
    /**
     * YYACCEPT and YYABORT end parse with true and false; the remaining values are labels that
     * pick the next case of parse's switch.
     */
    public static final int YYABORT = 1;
    public static final int YYACCEPT = 0;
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
     * yyempty_ (-2) in yychar means no lookahead is pending; yyfinal_ is the state at which parse
     * accepts, and yylast_ is the highest valid index into yytable_ and yycheck_.
     */
    private static final int yyempty_ = -2;
    private static final int yyerrcode_ = 256;
    private static final int yyfinal_ = 6;
    private static final int yylast_ = 99;
    private static final int yynnts_ = 15;
    private static final int yyntokens_ = 21;
    /**
     * Sentinels: a yypact_ entry equal to -10 means the state takes its default action without
     * reading a token, and a yytable_ entry equal to -1 means a syntax error.
     */
    private static final byte yypact_ninf_ = -10;
    private static final byte yytable_ninf_ = -1;
    private static final int yyterror_ = 1;
    private static final int yyundef_token_ = 2;
    private static final int yyuser_token_number_max_ = 275;
    /**
     * When true, yysyntax_error names the unexpected token and, if fewer than five tokens would
     * fit, the expected ones.
     */
    public boolean errorVerbose = true;
    private PrintStream yyDebugStream = System.err;
    private int yydebug = 0;
    /**
     * Error-recovery countdown: set to 3 on entering recovery and lowered by one per shifted
     * token; new errors are reported only while it is 0.
     */
    private int yyerrstatus_ = 0;
    /**
     * Build state shared across reductions: the type and model list are replaced when a vehicle
     * type begins, the model when each model begins, and the list is attached to the type when the
     * type goes to the handler.
     */
    private VehicleTypeImpl mVehicleType = null;
    private VehicleTypeModelImpl mVehicleTypeModel = null;
    private List<VehicleTypeModelImpl> mVehicleTypeModelList = null;
    private Lexer yylexer;
    /**
     * Passed to every VehicleTypeImpl and VehicleTypeModelImpl that the reductions create.
     */
    protected final Context context;
    protected final VehiclesParserHandler handler;

    /**
     * Per-state offset into yytable_ and yycheck_, used to choose an action from the lookahead
     * token.
     */
    private static final byte yypact_[] = {
        47, -10, -10, 8, 0, 73, -10, -10, -10, -10, 
        -10, -10, -10, -10, -10, -10, 82, -10, 9, -10, 
        -10, 24, 54, -10, -10, -10, -10, 15, 27, 37, 
        -1, -10, -2, 73, -10, -10, 36, 64, -10, -10, 
        -10, -10, 73, -10, 10, 41, 50, -10, -10, -10, 
        4, -10, -10, -10, 73, -10, 6, -10, -10, -10, 
        -10, 1, 73, -10, 45, 81, -10, -10, -10, 73
    };
    /**
     * Default rule per state, used when the lookahead yields no action; 0 means a syntax error.
     */
    private static final byte yydefact_[] = {
        0, 10, 26, 0, 0, 4, 1, 3, 11, 26, 
        26, 38, 37, 36, 35, 34, 0, 33, 0, 27, 
        26, 0, 0, 26, 26, 28, 2, 0, 0, 0, 
        0, 26, 0, 13, 31, 32, 0, 0, 6, 7, 
        8, 10, 5, 12, 0, 0, 0, 26, 29, 30, 
        0, 15, 16, 18, 14, 9, 0, 17, 20, 19, 
        26, 0, 22, 21, 0, 0, 26, 24, 25, 23
    };
    /**
     * Per-nonterminal offset, indexed by symbol minus yyntokens_, used after a reduction to find
     * the next state; yydefgoto_ gives the fallback state.
     */
    private static final byte yypgoto_[] = {
        -10, -10, -10, -10, 55, -10, -10, -10, -10, -10, 
        -10, -10, -10, -9, 83
    };
    private static final byte yydefgoto_[] = {
        -1, 3, 18, 31, 4, 20, 32, 47, 56, 59, 
        60, 61, 66, 5, 19
    };
    /**
     * Action and goto entries; an entry at index n counts only if yycheck_[n] holds the token or
     * state whose offset led to n.
     */
    private static final byte yytable_[] = {
        21, 22, 43, 7, 41, 63, 8, 55, 6, 57, 
        8, 33, 58, 26, 36, 37, 44, 45, 46, 64, 
        65, 51, 42, 27, 28, 29, 30, 34, 38, 9, 
        10, 11, 12, 13, 14, 15, 16, 17, 54, 48, 
        39, 9, 10, 11, 12, 13, 14, 15, 16, 17, 
        40, 62, 1, 2, 52, 53, 67, 69, 35, 9, 
        10, 11, 12, 13, 14, 15, 16, 17, 49, 9, 
        10, 11, 12, 13, 14, 15, 16, 17, 9, 10, 
        11, 12, 13, 14, 15, 16, 17, 23, 24, 11, 
        12, 13, 14, 15, 68, 17, 50, 0, 0, 25
    };
    private static final byte yycheck_[] = {
        9, 10, 4, 3, 5, 4, 6, 3, 0, 3, 
        6, 20, 6, 4, 23, 24, 18, 19, 20, 18, 
        19, 11, 31, 14, 15, 16, 17, 3, 13, 5, 
        6, 7, 8, 9, 10, 11, 12, 13, 47, 3, 
        13, 5, 6, 7, 8, 9, 10, 11, 12, 13, 
        13, 60, 5, 6, 13, 5, 11, 66, 4, 5, 
        6, 7, 8, 9, 10, 11, 12, 13, 4, 5, 
        6, 7, 8, 9, 10, 11, 12, 13, 5, 6, 
        7, 8, 9, 10, 11, 12, 13, 5, 6, 7, 
        8, 9, 10, 11, 13, 13, 41, -1, -1, 16
    };
    /**
     * State to accessing symbol; read only to name the symbol in debug output when recovery shifts
     * the error token.
     */
    private static final byte yystos_[] = {
        0, 5, 6, 22, 25, 34, 0, 3, 6, 5, 
        6, 7, 8, 9, 10, 11, 12, 13, 23, 35, 
        26, 34, 34, 5, 6, 35, 4, 14, 15, 16, 
        17, 24, 27, 34, 3, 4, 34, 34, 13, 13, 
        13, 5, 34, 4, 18, 19, 20, 28, 3, 4, 
        25, 11, 13, 5, 34, 3, 29, 3, 6, 30, 
        31, 32, 34, 4, 18, 19, 33, 11, 13, 34
    };
    private static final short yytoken_number_[] = {
        0, 256, 257, 258, 259, 260, 261, 262, 263, 264, 
        265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 
        275
    };
    /**
     * yyr1_ gives each rule's left-hand symbol and yyr2_ its right-hand length, which is how many
     * entries a reduction pops.
     */
    private static final byte yyr1_[] = {
        0, 21, 22, 22, 23, 23, 24, 24, 24, 24, 
        25, 26, 25, 27, 27, 28, 28, 28, 29, 29, 
        31, 30, 32, 32, 33, 33, 34, 34, 34, 34, 
        34, 34, 34, 35, 35, 35, 35, 35, 35
    };
    private static final byte yyr2_[] = {
        0, 2, 4, 3, 0, 3, 2, 2, 2, 4, 
        0, 0, 5, 1, 3, 2, 2, 4, 0, 2, 
        0, 4, 1, 3, 2, 2, 0, 2, 3, 5, 
        5, 4, 4, 1, 1, 1, 1, 1, 1
    };
    /**
     * Symbol names by symbol number, read by error messages and debug output.
     */
    private static final String yytname_[] = {
        "$end", "error", "$undefined", "END_ARRAY", "END_OBJECT", "START_ARRAY", "START_OBJECT", "VALUE_NULL", "VALUE_TRUE", "VALUE_FALSE", 
        "VALUE_NUMBER_FLOAT", "VALUE_NUMBER_INT", "FIELD_NAME", "VALUE_STRING", "F_STATUS", "F_CAUSE", "F_TEXT", "F_VEHICLE_TYPES", "F_ID", "F_NAME", 
        "F_MODELS", "$accept", "document", "response_attributes", "response_attribute", "vehicle_types", "$@1", "vehicle_type", "vehicle_type_attribute", "vehicle_models", 
        "vehicle_model", "$@2", "vehicle_model_attributes", "vehicle_model_attribute", "__any_stuff__", "__any_value__", null
    };
    /**
     * Flattened right-hand sides, with yyprhs_ giving where each rule starts; yy_reduce_print
     * reads these and yyrline_ only for debug output.
     */
    private static final byte yyrhs_[] = {
        22, 0, -1, 6, 34, 23, 4, -1, 5, 25, 
        3, -1, -1, 23, 24, 34, -1, 14, 13, -1, 
        15, 13, -1, 16, 13, -1, 17, 5, 25, 3, 
        -1, -1, -1, 25, 6, 26, 27, 4, -1, 34, 
        -1, 27, 28, 34, -1, 18, 11, -1, 19, 13, 
        -1, 20, 5, 29, 3, -1, -1, 29, 30, -1, 
        -1, 6, 31, 32, 4, -1, 34, -1, 32, 33, 
        34, -1, 18, 11, -1, 19, 13, -1, -1, 34, 
        35, -1, 34, 12, 35, -1, 34, 12, 5, 34, 
        3, -1, 34, 12, 6, 34, 4, -1, 34, 5, 
        34, 3, -1, 34, 6, 34, 4, -1, 13, -1, 
        11, -1, 10, -1, 9, -1, 8, -1, 7, -1
    };
    private static final byte yyprhs_[] = {
        0, 0, 3, 8, 12, 13, 17, 20, 23, 26, 
        31, 32, 33, 39, 41, 45, 48, 51, 56, 57, 
        60, 61, 66, 68, 72, 75, 78, 79, 82, 86, 
        92, 98, 103, 108, 110, 112, 114, 116, 118
    };
    private static final short yyrline_[] = {
        0, 129, 129, 130, 132, 133, 135, 136, 137, 138, 
        140, 141, 141, 146, 147, 149, 150, 151, 153, 154, 
        156, 156, 161, 162, 164, 165, 166, 167, 168, 169, 
        170, 171, 172, 174, 175, 176, 177, 178, 179
    };
    /**
     * Indexed by token code from 0 to 275, giving the symbol number that the other tables use.
     */
    private static final byte yytranslate_table_[] = {
        0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 1, 2, 3, 4, 
        5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 
        15, 16, 17, 18, 19, 20
    };

    /**
     * Accepts any Lexer; syntax error messages are passed to its yyerror.
     */
    protected VehiclesParser(Lexer yylexer, Context context, VehiclesParserHandler handler)
    {
        this.yylexer = yylexer;
        this.context = context;
        this.handler = handler;
    }

    /**
     * parse will pull tokens from jacksonLexer through a YYLexer, starting with whatever nextToken
     * returns next.
     */
    public VehiclesParser(final JsonParser jacksonLexer, Context context, VehiclesParserHandler handler)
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

    private final int yylex() throws IOException
    {
        return yylexer.yylex();
    }

    protected final void yyerror(String s)
    {
        yylexer.yyerror(s);
    }

    /**
     * Writes only when the debug level is above 0.
     */
    protected final void yycdebug(String s)
    {
        if (yydebug > 0)
        {
            yyDebugStream.println(s);
        }
    }

    /**
     * True while the parser is within its three-token window after an error.
     */
    public final boolean recovering()
    {
        return yyerrstatus_ != 0;
    }

    private static boolean yy_pact_value_is_default_(int yyvalue)
    {
        return yyvalue == yypact_ninf_;
    }

    private static boolean yy_table_value_is_error_(int yyvalue)
    {
        return yyvalue == yytable_ninf_;
    }

    // LALR(1) driver: each label selects the next step of the parser automaton.
    public boolean parse() throws IOException
    {
        // yychar holds the raw token code of the lookahead, or yyempty_ when none is pending;
        // yytoken is its translated symbol number.
        int yychar = yyempty_;
        int yytoken = 0;
        int yyn = 0;
        int yylen = 0;
        int yystate = 0;
        YYStack yystack = new YYStack();
        int yynerrs_ = 0;
        Object yylval = null;
        yycdebug("Starting parse\n");
        yyerrstatus_ = 0;
        // The stack starts with state 0 and a null value; recovery returns false rather than
        // popping once height is 1.
        yystack.push(yystate, yylval);
        int label = YYNEWSTATE;
        Label_loop: while (true)
        {
            switch (label)
            {
            case YYACCEPT:
                return true;

            case YYABORT:
                return false;

            case YYERROR:
                // Drops the symbols of the rule being reduced and enters recovery from the state
                // beneath them.
                yystack.pop(yylen);
                yylen = 0;
                yystate = yystack.stateAt(0);
                label = YYERRLAB1;
                continue;

            case YYERRLAB:
                // Only the first error of a run is counted and reported; with YYLexer, yyerror
                // throws, so parse ends here with a RuntimeException.
                if (yyerrstatus_ == 0)
                {
                    yynerrs_++;
                    if (yychar == yyempty_)
                    {
                        yytoken = yyempty_;
                    }
                    yyerror(yysyntax_error(yystate, yytoken));
                }
                // Right after another error: at end of input recovery cannot make progress, so
                // parse fails; otherwise a real lookahead is discarded so recovery does not stall
                // on the same token.
                if (yyerrstatus_ == 3)
                {
                    if (yychar <= EOF)
                    {
                        if (yychar == EOF)
                        {
                            return false;
                        }
                    } else
                    {
                        yychar = yyempty_;
                    }
                }
                label = YYERRLAB1;
                continue;

            case YYNEWSTATE:
                yycdebug("Entering state " + yystate + "\n");
                if (yydebug > 0)
                {
                    yystack.print(yyDebugStream);
                }
                // Parsing succeeds as soon as the automaton enters yyfinal_.
                if (yystate == yyfinal_)
                {
                    return true;
                }
                // States whose yypact_ entry is the sentinel act by default, so no token is read
                // for them.
                yyn = yypact_[yystate];
                if (yy_pact_value_is_default_(yyn))
                {
                    label = YYDEFAULT;
                    continue;
                }
                // A token is read only when none is pending, and its value is fetched straight
                // after so getLVal still sees the same Jackson token.
                if (yychar == yyempty_)
                {
                    yycdebug("Reading a token: ");
                    yychar = yylex();
                    yylval = yylexer.getLVal();
                }
                // Any code at or below EOF, including negative ones, is treated as end of input.
                if (yychar <= EOF)
                {
                    yytoken = EOF;
                    yychar = yytoken;
                    yycdebug("Now at end of input.\n");
                } else
                {
                    yytoken = yytranslate_(yychar);
                    yy_symbol_print("Next token is", yytoken, yylval);
                }
                // The yytable_ index is the state's offset plus the token; the yycheck_ test
                // confirms the entry belongs to this token, otherwise the state's default rule
                // applies.
                yyn += yytoken;
                if (yyn >= 0 && yylast_ >= yyn && yycheck_[yyn] == yytoken)
                {
                    yyn = yytable_[yyn];
                    // Non-positive entries encode a reduction by rule -yyn, except the sentinel,
                    // which means a syntax error.
                    if (yyn <= 0)
                    {
                        if (yy_table_value_is_error_(yyn))
                        {
                            label = YYERRLAB;
                            continue;
                        }
                        yyn = -yyn;
                        label = YYREDUCE;
                        continue;
                    }
                    yy_symbol_print("Shifting", yytoken, yylval);
                    // Shifting consumes the lookahead and counts one token toward leaving error
                    // recovery.
                    yychar = yyempty_;
                    if (yyerrstatus_ > 0)
                    {
                        yyerrstatus_--;
                    }
                    yystate = yyn;
                    yystack.push(yystate, yylval);
                    label = YYNEWSTATE;
                    continue;
                }
                label = YYDEFAULT;
                continue;

            case YYDEFAULT:
                // 0 means the state has no default rule, which is a syntax error.
                yyn = yydefact_[yystate];
                if (yyn == 0)
                {
                    label = YYERRLAB;
                    continue;
                }
                label = YYREDUCE;
                continue;

            case YYREDUCE:
                // yyaction pops yylen entries, pushes the goto state and returns YYNEWSTATE; the
                // new state is then read back from the stack top.
                yylen = yyr2_[yyn];
                label = yyaction(yyn, yystack, yylen);
                yystate = yystack.stateAt(0);
                continue;

            case YYERRLAB1:
                // Pops states until one has an action on the error token (symbol yyterror_),
                // shifts it and resumes; the pending lookahead is kept.
                yyerrstatus_ = 3;
                while (true)
                {
                    yyn = yypact_[yystate];
                    if (!yy_pact_value_is_default_(yyn) && ++yyn >= 0 && yyn <= yylast_ && yycheck_[yyn] == yyterror_)
                    {
                        yyn = yytable_[yyn];
                        if (yyn > 0)
                        {
                            yy_symbol_print("Shifting", yystos_[yyn], yylval);
                            yystate = yyn;
                            yystack.push(yyn, yylval);
                            label = YYNEWSTATE;
                            continue Label_loop;
                        }
                    }
                    // At height 1 no remaining state can take the error token, so parse fails.
                    if (yystack.height == 1)
                    {
                        return false;
                    }
                    yystack.pop();
                    yystate = yystack.stateAt(0);
                    if (yydebug > 0)
                    {
                        yystack.print(yyDebugStream);
                    }
                }

            default:
                continue;
            }
        }
    }

    /**
     * Candidate tokens are those whose yycheck_ entry at offset yyn matches them, excluding the
     * error token and error entries; they are listed only when fewer than five exist.
     */
    private String yysyntax_error(int yystate, int tok)
    {
        // When verbose mode is off or no lookahead was read (tok is yyempty_), only the plain
        // message is produced.
        if (errorVerbose && tok != yyempty_)
        {
            StringBuffer res = new StringBuffer("syntax error, unexpected ");
            res.append(yytnamerr_(yytname_[tok]));
            int yyn = yypact_[yystate];
            if (!yy_pact_value_is_default_(yyn))
            {
                // yyxbegin skips tokens whose index would be negative, e.g. with yyn = -3 the scan
                // starts at token 3; yyxend stops where i + yyn would pass yylast_.
                int yyxbegin = yyn >= 0 ? 0 : -yyn;
                int yychecklim = yylast_ - yyn + 1;
                int yyxend = yychecklim >= yyntokens_ ? yyntokens_ : yychecklim;
                int count = 0;
                int x = yyxbegin;
                for (int i = yyxbegin; i < yyxend; i++)
                {
                    if (yycheck_[i + yyn] == i && i != yyterror_ && !yy_table_value_is_error_(yytable_[i + yyn]))
                    {
                        count++;
                    }
                }

                if (count < 5)
                {
                    count = 0;
                    for (int i = x; i < yyxend; i++)
                    {
                        if (yycheck_[i + yyn] == i && i != yyterror_ && !yy_table_value_is_error_(yytable_[i + yyn]))
                        {
                            res.append(count != 0 ? " or " : ", expecting ");
                            count++;
                            res.append(yytnamerr_(yytname_[i]));
                        }
                    }

                }
            }
            return res.toString();
        } else
        {
            return "syntax error";
        }
    }

    /**
     * Runs the step for rule yyn, then the goto. The default result is the value of the rule's
     * first right-hand symbol, valueAt(yylen - 1), or the top value for an empty rule; each case
     * reads valueAt(0), the value of the rule's last right-hand symbol.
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
        yy_reduce_print(yyn, yystack);
        switch (yyn)
        {
        case 6:
            if (yyn == 6)
            {
                handler.status((String)yystack.valueAt(0));
            }
            break;

        case 7:
            if (yyn == 7)
            {
                handler.cause((String)yystack.valueAt(0));
            }
            break;

        case 8:
            if (yyn == 8)
            {
                handler.text((String)yystack.valueAt(0));
            }
            break;

        case 11:
            if (yyn == 11)
            {
                // Creates the type and the empty model list that the following reductions fill.
                mVehicleType = new VehicleTypeImpl(context);
                mVehicleTypeModelList = new ArrayList<VehicleTypeModelImpl>();
            }
            break;

        case 12:
            if (yyn == 12)
            {
                // The collected list is attached and the finished type passed on; the fields keep
                // referring to it until the next type begins.
                mVehicleType.setModels(mVehicleTypeModelList);
                handler.vehicleType(mVehicleType);
            }
            break;

        case 15:
            if (yyn == 15)
            {
                // Integer JSON values arrive as Long from getLVal.
                mVehicleType.set_id((Long)yystack.valueAt(0));
            }
            break;

        case 16:
            if (yyn == 16)
            {
                mVehicleType.setName((String)yystack.valueAt(0));
            }
            break;

        case 20:
            if (yyn == 20)
            {
                // Starts a new model for the model-attribute reductions to fill.
                mVehicleTypeModel = new VehicleTypeModelImpl(context);
            }
            break;

        case 21:
            if (yyn == 21)
            {
                // Adds the current model to the current type's list.
                mVehicleTypeModelList.add(mVehicleTypeModel);
            }
            break;

        case 24:
            if (yyn == 24)
            {
                // The numeric id is stored as its decimal string, e.g. 42 becomes "42".
                mVehicleTypeModel.setExternalId(((Long)yystack.valueAt(0)).toString());
            }
            break;

        case 25:
            if (yyn == 25)
            {
                mVehicleTypeModel.setDescription((String)yystack.valueAt(0));
            }
            break;

        default:
            break;
        }
        // After popping the rule's symbols, the next state comes from the left-hand symbol's
        // yypgoto_ offset plus the state now on top if yycheck_ confirms it, else from yydefgoto_;
        // the index is symbol minus yyntokens_, so symbol 22 uses entry 1.
        yy_symbol_print("-> $$ =", yyr1_[yyn], yyval);
        yystack.pop(yylen);
        yyn = yyr1_[yyn];
        int yystate = yypgoto_[yyn - yyntokens_] + yystack.stateAt(0);
        if (yystate >= 0 && yystate <= yylast_ && yycheck_[yystate] == yystack.stateAt(0))
        {
            yystate = yytable_[yystate];
        } else
        {
            yystate = yydefgoto_[yyn - yyntokens_];
        }
        yystack.push(yystate, yyval);
        return YYNEWSTATE;
    }

    /**
     * Turns a symbol name into message text: a double-quoted name loses its quotes unless it
     * contains an apostrophe, a comma or a backslash not followed by another, in which case it is
     * returned unchanged; "$end" becomes "end of input".
     */
    private final String yytnamerr_(String yystr)
    {
        if (yystr.charAt(0) == '"')
        {
            StringBuffer yyr = new StringBuffer();
            for (int i = 1; i < yystr.length(); i++)
            {
                switch (yystr.charAt(i))
                {
                case '"':
                    yystr = yyr.toString();
                    return yystr;

                case '\'':
                case ',':
                    return yystr;

                case '\\':
                    // An escaped backslash keeps one backslash; any other escape leaves the name
                    // as it was.
                    i++;
                    if (yystr.charAt(i) != '\\')
                    {
                        return yystr;
                    }
                    break;

                default:
                    break;
                }
                yyr.append(yystr.charAt(i));
            }
            return yystr;
        }
        if (yystr.equals("$end"))
        {
            yystr = "end of input";
        }
        return yystr;
    }

    private void yy_symbol_print(String s, int yytype, Object yyvaluep)
    {
        if (yydebug > 0)
        {
            yycdebug((new StringBuilder(String.valueOf(s))).append(yytype < yyntokens_ ? " token " : " nterm ").append(yytname_[yytype]).append(" (").append(yyvaluep != null ? yyvaluep.toString() : "(null)").append(")").toString());
        }
    }

    /**
     * The rule number printed is yyrule - 1, and right-hand values are read counting back from the
     * top, so $1 is the deepest entry; it runs before the rule's symbols are popped.
     */
    private void yy_reduce_print(int yyrule, YYStack yystack)
    {
        if (yydebug != 0)
        {
            int yylno = yyrline_[yyrule];
            int yynrhs = yyr2_[yyrule];
            yycdebug("Reducing stack by rule " + (yyrule - 1) + " (line " + yylno + "), ");
            for (int yyi = 0; yyi < yynrhs; yyi++)
            {
                yy_symbol_print("   $" + (yyi + 1) + " =", yyrhs_[yyprhs_[yyrule] + yyi], yystack.valueAt(yynrhs - (yyi + 1)));
            }
        }
    }

    /**
     * Codes outside 0..275 become the undefined token, e.g. 300 yields yyundef_token_ (2).
     */
    private static final byte yytranslate_(int t)
    {
        return (0 <= t && t <= yyuser_token_number_max_ ? yytranslate_table_[t] : yyundef_token_);
    }

    /**
     * parse needs yylex to return the next token code (EOF or below for end), getLVal to give the
     * value of the token just returned, and yyerror to take syntax error messages.
     */
    public interface Lexer
    {
        Object getLVal();

        void yyerror(String msg);

        int yylex() throws IOException;
    }

    // Feeds Jackson tokens to the parser as grammar token numbers.
    private class YYLexer implements Lexer
    {
        /**
         * The last Jackson token read, kept so getLVal can read that token's value.
         */
        private JsonToken current_token = null;
        private final JsonParser jacksonLexer;

        public YYLexer(JsonParser jacksonLexer)
        {
            this.jacksonLexer = jacksonLexer;
        }

        @Override
        public void yyerror(String msg)
        {
            // Logs and throws, so the first syntax error ends parse with a RuntimeException
            // instead of entering recovery.
            Log.e(this, "yyerror: " + msg);
            throw new RuntimeException("yyerror: " + msg);
        }

        @Override
        public int yylex() throws IOException
        {
            // A null token from Jackson marks end of input and becomes EOF.
            current_token = jacksonLexer.nextToken();
            int i;
            if (current_token == null)
            {
                i = VehiclesParser.EOF;
            } else
            {
                switch (current_token)
                {
                case START_OBJECT:
                    i = VehiclesParser.START_OBJECT;
                    break;

                case END_OBJECT:
                    i = VehiclesParser.END_OBJECT;
                    break;

                case START_ARRAY:
                    i = VehiclesParser.START_ARRAY;
                    break;

                case END_ARRAY:
                    i = VehiclesParser.END_ARRAY;
                    break;

                case FIELD_NAME:
                    // Known field names get their own codes so the grammar can match them; any
                    // other name falls back to the generic FIELD_NAME code.
                    i = decodeFieldName(jacksonLexer.getText());
                    if (i == 0)
                    {
                        i = VehiclesParser.FIELD_NAME;
                    }
                    break;

                case VALUE_STRING:
                    i = VehiclesParser.VALUE_STRING;
                    break;

                case VALUE_NUMBER_INT:
                    i = VehiclesParser.VALUE_NUMBER_INT;
                    break;

                case VALUE_NUMBER_FLOAT:
                    i = VehiclesParser.VALUE_NUMBER_FLOAT;
                    break;

                case VALUE_TRUE:
                    i = VehiclesParser.VALUE_TRUE;
                    break;

                case VALUE_FALSE:
                    i = VehiclesParser.VALUE_FALSE;
                    break;

                case VALUE_NULL:
                    i = VehiclesParser.VALUE_NULL;
                    break;

                default:
                    // Jackson tokens with no code here, such as embedded objects, stop the parse
                    // with an exception.
                    throw new RuntimeException("illegal token: " + current_token);
                }
            }
            return i;
        }

        @Override
        public Object getLVal()
        {
            // Field names and strings give their text, integers a Long, floats a Double and
            // booleans a Boolean; structural tokens, nulls and end of input give null.
            Object o = null;
            try
            {
                if (current_token != null)
                {
                    switch (current_token)
                    {
                    case FIELD_NAME:
                        o = jacksonLexer.getText();
                        break;

                    case VALUE_STRING:
                        o = jacksonLexer.getText();
                        break;

                    case VALUE_NUMBER_INT:
                        o = jacksonLexer.getLongValue();
                        break;

                    case VALUE_NUMBER_FLOAT:
                        o = jacksonLexer.getDoubleValue();
                        break;

                    case VALUE_TRUE:
                        o = Boolean.TRUE;
                        break;

                    case VALUE_FALSE:
                        o = Boolean.FALSE;
                        break;

                    default:
                        break;
                    }
                }
            } catch (IOException e)
            {
                // getLVal declares no checked exception, so read failures are logged and rethrown
                // unchecked.
                Log.e(this, e);
                throw new RuntimeException(e);
            }
            return o;
        }

        private int decodeFieldName(String fieldName)
        {
            // Interning lets == compare against the literals, which the language interns; e.g.
            // "name" gives F_NAME, while "title" gives 0.
            String s = fieldName.intern();
            return s == "vehicle_types" ? F_VEHICLE_TYPES
                    : s == "id" ? F_ID
                    : s == "name" ? F_NAME
                    : s == "models" ? F_MODELS
                    : s == "status" ? F_STATUS
                    : s == "cause" ? F_CAUSE
                    : s == "text" ? F_TEXT : 0;
        }
    }

    /**
     * Parallel stacks of states and values; height indexes the top entry and is -1 when empty, and
     * index 0 in stateAt and valueAt means the top.
     */
    private final class YYStack
    {
        private int[] stateStack = new int[16];
        private Object[] valueStack = new Object[16];
        public int size = 16;
        public int height = -1;

        public final void push(int state, Object value)
        {
            // Both arrays grow together by doubling when full: the 17th push (height 16 with size
            // 16) copies 16 entries into arrays of 32.
            height++;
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
            {
                // Popped values are cleared so the stack stops referencing them; pop(0) changes
                // nothing.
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

        /**
         * Prints states from bottom to top.
         */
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
}
