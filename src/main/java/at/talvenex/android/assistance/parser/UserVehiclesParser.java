package at.talvenex.android.assistance.parser;

import android.content.Context;

import at.talvenex.android.assistance.model.UserVehicleImpl;
import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Turns a JSON response into handler calls. String values of top-level "status", "cause" and
 * "text" go to the matching methods. Each object in a "user_vehicles" array, or in a top-level
 * array, is filled and passed to user_vehicle(). Other fields and their values are skipped. The
 * parse state, current vehicle and date format belong to one instance, so an instance serves one
 * parse on one thread.
 */
@SuppressWarnings({"ALL"})
public class UserVehiclesParser {

    /**
     * Whether syntax error messages list the expected tokens.
     */
    public boolean errorVerbose = true;
    // The vehicle under construction. It is replaced at each vehicle object's START_OBJECT and
    // still points at the last vehicle after parse().
    private UserVehicleImpl mUserVehicle = null;
    // The quoted 'T' and 'Z' are literal characters that must appear at those positions. No zone
    // is read from the text, so the format's own time zone applies. SimpleDateFormat keeps mutable
    // state, which is why each parser owns its instance.
    private final DateFormat mFirstRegistrationDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    // Passed to every UserVehicleImpl this parser creates.
    protected final Context context;
    protected final UserVehiclesParserHandler handler;
    /**
     * The version of the skeleton used to generate this parser.
     */
    public static final String bisonVersion = "2.5";
    /**
     * The name of the skeleton that was used to generate this parser.
     */
    public static final String bisonSkeleton = "lalr1.java";
    public interface Lexer {
        int yylex() throws IOException;

        void yyerror(String s);

        Object getLVal();
    }

    /**
     * The token number for the end of the input.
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
    public static final int F_STATUS = 269;
    public static final int F_CAUSE = 270;
    public static final int F_TEXT = 271;
    public static final int F_USER_VEHICLES = 272;
    public static final int F_ID = 273;
    public static final int F_NUMBER_PLATE = 274;
    public static final int F_DISTRICT_CODE = 275;
    public static final int F_REGISTRATION_NUMBER = 276;
    public static final int F_MAKE = 277;
    public static final int F_NAME = 278;
    public static final int F_MODEL = 279;
    public static final int F_CATEGORY = 280;
    public static final int F_DESCRIPTION = 281;
    public static final int F_FIRST_REGISTRATION_DATE = 282;

    private Lexer yylexer;

    /**
     * The destination of the debug output.
     */
    private PrintStream yyDebugStream = System.err;


    /**
     * The print stream on which the debugging output is printed.
     */
    public final PrintStream getDebugStream() {
        return yyDebugStream;
    }

    /**
     * Set the destination for the debug output.
     */
    public final void setDebugStream(PrintStream o) {
        yyDebugStream = o;
    }

    /**
     * The debugging level.
     */
    private int yydebug = 0;


    /**
     * The debugging level.
     */
    public final int getDebugLevel() {
        return yydebug;
    }

    /**
     * Set the debugging level.
     */
    public final void setDebugLevel(int l) {
        yydebug = l;
    }

    /*---------------.
    | Symbol types.  |
    `---------------*/

    /**
     * Return YYTRANSLATE[YYLEX], mapping lexical token numbers to symbol numbers.
     */
    private static final byte yytranslate_(int t) {
        // The bounds check comes first, so numbers outside 0..282 become 2 ($undefined) instead of
        // indexing past the table.
        return t >= 0 && t <= yyuser_token_number_max_ ? yytranslate_table_[t] : yyundef_token_;
    }

    // Only 0 and 256..282 map to distinct symbols: 0 stays 0 (end of input), 256 maps to 1
    // (error), and 258..282 map to 3..27. The results index yytname_, so F_STATUS 269 maps to 14,
    // "F_STATUS".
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
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, 26, 27
    };

    // Terminal symbols are numbered 0..27 and nonterminals start at 28, which is why goto lookups
    // subtract this value.
    private static final int yyntokens_ = 28;

    // The 19 nonterminals occupy symbol numbers 28..46 in yytname_.
    private static final int yynnts_ = 19;

    // Marks that no lookahead has been read; it differs from EOF (0) and from every token number.
    private static final int yyempty_ = -2;

    // Reaching state 6 means end of input was shifted after a complete document.
    private static final int yyfinal_ = 6;

    private static final int yyterror_ = 1;

    private static final int yyerrcode_ = 256;

    private static final int yyundef_token_ = 2;

    /**
     * Last valid token number.
     */
    private static final int yyuser_token_number_max_ = 282;

    // Highest valid index into yytable_ and yycheck_, each of which has 124 entries.
    private static final int yylast_ = 123;

    private static final byte yytable_ninf_ = -1;

    private static final byte yypact_ninf_ = -11;

    private static final short yytoken_number_[] = {
            0, 256, 257, 258, 259, 260,
            261, 262, 263, 264, 265, 266,
            267, 268, 269, 270, 271, 272,
            273, 274, 275, 276, 277, 278,
            279, 280, 281, 282
    };

    /**
     * Whether an error has just occurred, and shifting the next token
     * has not yet started its job.
     */
    private int yyerrstatus_ = 0;

    /**
     * Return whether error recovery is being done.
     */
    public final boolean recovering() {
        return yyerrstatus_ != 0;
    }

    private final int yylex() throws IOException {
        return yylexer.yylex();
    }

    /**
     * Print an error message via the lexer.
     */
    protected final void yyerror(String m) {
        yylexer.yyerror(m);
    }

    // Accepts any Lexer. On a syntax error control passes to that lexer's yyerror, and recovery in
    // parse() runs only if yyerror returns normally.
    protected UserVehiclesParser(Lexer yylexer, Context context, UserVehiclesParserHandler handler) {
        // Leniency lets out-of-range fields roll over instead of failing, so a month of 13 becomes
        // January of the following year.
        mFirstRegistrationDateFormat.setLenient(true);
        mFirstRegistrationDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.yylexer = yylexer;
        this.context = context;
        this.handler = handler;
    }

    // The Jackson parser should be positioned before the document. Acceptance requires end of
    // input after the document, so nextToken() must return null once the document is complete.
    public UserVehiclesParser(JsonParser jacksonLexer, Context context, UserVehiclesParserHandler handler) {
        mFirstRegistrationDateFormat.setLenient(true);
        mFirstRegistrationDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.yylexer = new YYLexer(jacksonLexer);
        this.context = context;
        this.handler = handler;
    }

    // Maps Jackson tokens to this parser's token numbers and remembers the current token for
    // getLVal.
    private class YYLexer implements Lexer {

        private final JsonParser jacksonLexer;
        private JsonToken current_token = null;

        public YYLexer(JsonParser jacksonLexer) {
            this.jacksonLexer = jacksonLexer;
        }

        @Override
        public void yyerror(String msg) {
            Log.e(this, "yyerror: " + msg);
            // Throwing here ends parse() on its first syntax error with this exception instead of
            // a false return. The recovery steps in parse() are not reached with this lexer.
            throw new RuntimeException("yyerror: " + msg);
        }

        @Override
        public int yylex() throws IOException {

            // Jackson returns null at the end of input, which becomes EOF.
            current_token = jacksonLexer.nextToken();
            if (current_token == null) {
                return EOF;
            }
            int token;
            switch (current_token) {
                case START_OBJECT:
                    token = UserVehiclesParser.START_OBJECT;
                    break;
                case END_OBJECT:
                    token = UserVehiclesParser.END_OBJECT;
                    break;
                case START_ARRAY:
                    token = UserVehiclesParser.START_ARRAY;
                    break;
                case END_ARRAY:
                    token = UserVehiclesParser.END_ARRAY;
                    break;
                case FIELD_NAME:
                    token = decodeFieldName(jacksonLexer.getText());
                    // Names not listed in decodeFieldName become the generic FIELD_NAME token. The
                    // __any_stuff__ rules consume it together with the value that follows,
                    // including nested arrays and objects.
                    if (token == 0)
                        token = UserVehiclesParser.FIELD_NAME;
                    break;
                case VALUE_STRING:
                    token = UserVehiclesParser.VALUE_STRING;
                    break;
                case VALUE_NUMBER_INT:
                    token = UserVehiclesParser.VALUE_NUMBER_INT;
                    break;
                case VALUE_NUMBER_FLOAT:
                    token = UserVehiclesParser.VALUE_NUMBER_FLOAT;
                    break;
                case VALUE_TRUE:
                    token = UserVehiclesParser.VALUE_TRUE;
                    break;
                case VALUE_FALSE:
                    token = UserVehiclesParser.VALUE_FALSE;
                    break;
                case VALUE_NULL:
                    token = UserVehiclesParser.VALUE_NULL;
                    break;
                default:
                    // Any other JsonToken constant ends the parse with this exception.
                    throw new RuntimeException("illegal token: " + current_token);
            }
            return token;

        }

        @Override
        public Object getLVal() {
            // VALUE_NULL, structural tokens and a failed read all leave the value null. The parser
            // pushes it on the value stack anyway.
            Object lval = null;
            try {
                if (current_token != null) {
                    switch (current_token) {
                        case FIELD_NAME:
                            // Field names and strings both yield their text, so the F_ tokens
                            // carry the field name as their value.
                            lval = jacksonLexer.getText();
                            break;
                        case VALUE_STRING:
                            lval = jacksonLexer.getText();
                            break;
                        case VALUE_NUMBER_INT:
                            // JSON integers arrive as Long, which the (Long) casts in yyaction
                            // rely on for vehicle, make and model ids.
                            lval = jacksonLexer.getLongValue();
                            break;
                        case VALUE_NUMBER_FLOAT:
                            lval = jacksonLexer.getDoubleValue();
                            break;
                        case VALUE_TRUE:
                            lval = Boolean.TRUE;
                            break;
                        case VALUE_FALSE:
                            lval = Boolean.FALSE;
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException e) {
                // A failed read is logged and rethrown unchecked.
                Log.e(this, e);
                throw new RuntimeException(e);
            }
            return lval;
        }

        private int decodeFieldName(String fieldName) {

            // intern() returns the same reference as the string literals below for equal text,
            // which the == comparisons depend on. Without it every lookup would fall through to 0.
            String name = fieldName.intern();

            int token = 0;
            // The name is matched against every F_ token regardless of nesting, and the grammar
            // accepts each one only in its own object. A known name anywhere else is therefore a
            // syntax error, for example "id" at the top level or "name" directly in a vehicle.
            // This includes objects the grammar otherwise skips.
            if (name == "status")
                token = UserVehiclesParser.F_STATUS;
            else if (name == "cause")
                token = UserVehiclesParser.F_CAUSE;
            else if (name == "text")
                token = UserVehiclesParser.F_TEXT;
            else if (name == "user_vehicles")
                token = UserVehiclesParser.F_USER_VEHICLES;
            else if (name == "id")
                token = UserVehiclesParser.F_ID;
            else if (name == "number_plate")
                token = UserVehiclesParser.F_NUMBER_PLATE;
            else if (name == "district_code")
                token = UserVehiclesParser.F_DISTRICT_CODE;
            else if (name == "registration_number")
                token = UserVehiclesParser.F_REGISTRATION_NUMBER;
            else if (name == "make")
                token = UserVehiclesParser.F_MAKE;
            else if (name == "name")
                token = UserVehiclesParser.F_NAME;
            else if (name == "model")
                token = UserVehiclesParser.F_MODEL;
            else if (name == "category")
                token = UserVehiclesParser.F_CATEGORY;
            else if (name == "description")
                token = UserVehiclesParser.F_DESCRIPTION;
            else if (name == "first_registration_date")
                token = UserVehiclesParser.F_FIRST_REGISTRATION_DATE;
            // 0 means the name is none of the fields above. 0 works as the marker because it is
            // EOF's number and never a field token.
            return token;
        }
    }

    /* Debugging.  */

    /**
     * Print a debug message if debugging is enabled.
     */
    protected final void yycdebug(String s) {
        if (yydebug > 0) {
            yyDebugStream.println(s);
        }
    }

    /**
     * The stack of states and semantic values.
     */
    private final class YYStack {
        /**
         * Both arrays grow together, and index i of stateStack pairs with index i of valueStack.
         */
        private int[] stateStack = new int[16];
        private Object[] valueStack = new Object[16];
        @SuppressWarnings({"FieldCanBeLocal"})
        public int size = 16;
        public int height = -1;

        public final void push(int state, Object value) {
            height++;
            // height has already been incremented, so reaching size means the slot is one past the
            // end. The 17th push (height 16) doubles 16 to 32 and copies the 16 existing entries.
            if (size == height) {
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

        public final void pop() {
            pop(1);
        }

        /**
         * Pop the given number of stack entries.
         */
        public final void pop(int num) {
            // Clear the popped values so they can be garbage collected.
            if (num > 0) {
                // Clears slots height-num+1 through height inclusive. For height 5 and num 3, it
                // clears 3, 4 and 5 and leaves height at 2.
                Arrays.fill(valueStack, height - num + 1, height + 1, null);
            }
            height -= num;
        }

        public final int stateAt(int i) {
            // i counts down from the top: 0 is the top entry, 1 the one below it.
            return stateStack[height - i];
        }

        public final Object valueAt(int i) {
            return valueStack[height - i];
        }

        // Print the state stack on the debug stream.
        public void print(PrintStream out) {
            out.print("Stack now");

            for (int i = 0; i <= height; i++) {
                out.print(' ');
                out.print(stateStack[i]);
            }
            out.println();
        }
    }

    /**
     * Returned by a Bison action in order to stop the parsing process and
     * return success (<tt>true</tt>).
     */
    public static final int YYACCEPT = 0;

    /**
     * Returned by a Bison action in order to stop the parsing process and
     * return failure (<tt>false</tt>).
     */
    public static final int YYABORT = 1;


    /**
     * Returned by a Bison action in order to start error recovery without
     * printing an error message.
     */
    public static final int YYERROR = 2;

    /**
     * Internal return codes that are not supported for users.
     */
    private static final int YYERRLAB = 3;
    private static final int YYNEWSTATE = 4;
    private static final int YYDEFAULT = 5;
    private static final int YYREDUCE = 6;
    private static final int YYERRLAB1 = 7;
    private static final int YYRETURN = 8;


    /**
     * Generate an error message.
     */
    private String yysyntax_error(int yystate, int tok) {
        // A detailed message needs a lookahead token; without one the plain text is returned.
        if (errorVerbose && tok != UserVehiclesParser.yyempty_) {
            StringBuffer res = new StringBuffer("syntax error, unexpected ");
            res.append(yytnamerr_(yytname_[tok]));
            int yyn = yypact_[yystate];
            if (!yy_pact_value_is_default_(yyn)) {
                /* Start YYX at -YYN if negative to avoid negative
                   indexes in YYCHECK.  In other words, skip the first
                   -YYN actions for this state because they are default
                   actions.  */
                int yyxbegin = yyn < 0 ? -yyn : 0;
                /* Stay within bounds of both yycheck and yytname.  */
                int yychecklim = yylast_ - yyn + 1;
                // Clamps the range so x + yyn stays within yylast_ and x stays a terminal number.
                int yyxend = yychecklim < yyntokens_ ? yychecklim : yyntokens_;
                int count = 0;
                for (int x = yyxbegin; x < yyxend; ++x)
                    if (yycheck_[x + yyn] == x && x != UserVehiclesParser.yyterror_
                            && !yy_table_value_is_error_(yytable_[x + yyn]))
                        ++count;
                // Expected tokens are listed only when fewer than 5 apply, for example "syntax
                // error, unexpected VALUE_NULL, expecting VALUE_STRING". Otherwise the message
                // names only the unexpected token.
                if (count < 5) {
                    count = 0;
                    for (int x = yyxbegin; x < yyxend; ++x)
                        if (yycheck_[x + yyn] == x && x != UserVehiclesParser.yyterror_
                                && !yy_table_value_is_error_(yytable_[x + yyn])) {
                            res.append(count++ == 0 ? ", expecting " : " or ");
                            res.append(yytnamerr_(yytname_[x]));
                        }
                }
            }
            return res.toString();
        } else
            return UserVehiclesParser.yysyntaxError_;
    }

    private static final String yysyntaxError_ = "syntax error";

    /* Return YYSTR after stripping away unnecessary quotes and
   backslashes, so that it's suitable for yyerror.  The heuristic is
   that double-quoting is unnecessary unless the string contains an
   apostrophe, a comma, or backslash (other than backslash-backslash).
   YYSTR is taken from yytname.  */
    private final String yytnamerr_(String yystr) {
        // Symbol names here carry no surrounding quotes, so only "$end" is rewritten. A quoted
        // name is unquoted unless it contains an apostrophe, comma or single backslash, in which
        // case it is returned whole.
        if (yystr.charAt(0) == '"') {
            StringBuffer yyr = new StringBuffer();
            strip_quotes:
            for (int i = 1; i < yystr.length(); i++)
                switch (yystr.charAt(i)) {
                    case '\'':
                    case ',':
                        break strip_quotes;

                    case '\\':
                        // A doubled backslash becomes one; any other escape keeps the quoted name
                        // unchanged.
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

    private int yyaction(int yyn, YYStack yystack, int yylen) {
        /* If YYLEN is nonzero, implement the default value of the
         action: $$ = $1.  Otherwise, use the top of the stack.  */
        Object yyval;
        // The default result is the first right-hand value ($1), which sits yylen - 1 below the
        // top. For example, rule 12 with 4 symbols takes valueAt(3). An empty rule takes the
        // current top instead.
        if (yylen > 0)
            yyval = yystack.valueAt(yylen - 1);
        else
            yyval = yystack.valueAt(0);

        yy_reduce_print(yyn, yystack);


        // Case numbers are rule numbers. Rules without a case only produce the default value.
        switch (yyn) {

            case 6:
                if (yyn == 6)
                    handler.status((String) yystack.valueAt(0));
                break;



            case 7:
                if (yyn == 7)
                    handler.cause((String) yystack.valueAt(0));
                break;



            case 8:
                if (yyn == 8)
                    handler.text((String) yystack.valueAt(0));
                break;



            case 12:
                // Reduced at the vehicle's END_OBJECT, after all of its fields have been applied.
                // mUserVehicle keeps pointing at this vehicle until the next vehicle object
                // starts.
                if (yyn == 12)
                    handler.user_vehicle(mUserVehicle);
                break;



            case 13:
                // The vehicle is created when its START_OBJECT is reduced, before any of its
                // fields. The setters in the cases below therefore always have a target. Each
                // vehicle gets a fresh instance, so the handler may keep the references it
                // receives.
                if (yyn == 13)
                    mUserVehicle = new UserVehicleImpl(context);
                break;



            case 16:
                // The grammar pairs F_ID with VALUE_NUMBER_INT here, so the top value is the Long
                // produced by getLVal.
                if (yyn == 16)
                    mUserVehicle.set_id((Long) yystack.valueAt(0));
                break;



            case 20:
                if (yyn == 20)
                    mUserVehicle.setNumberPlate_DistrictCode((String) yystack.valueAt(0));
                break;



            case 21:
                if (yyn == 21)
                    mUserVehicle.setNumberPlate_RegistrationNumber((String) yystack.valueAt(0));
                break;



            case 25:
                if (yyn == 25)
                    mUserVehicle.setMake_Id((Long) yystack.valueAt(0));
                break;



            case 26:
                if (yyn == 26)
                    mUserVehicle.setMake_Name((String) yystack.valueAt(0));
                break;



            case 30:
                if (yyn == 30)
                    mUserVehicle.setModel_Id((Long) yystack.valueAt(0));
                break;



            case 31:
                if (yyn == 31)
                    mUserVehicle.setModel_Name((String) yystack.valueAt(0));
                break;



            case 35:
                // Unlike make and model, the category id is paired with VALUE_STRING in the
                // grammar, hence the String cast.
                if (yyn == 35)
                    mUserVehicle.setCategory_Id((String) yystack.valueAt(0));
                break;



            case 36:
                if (yyn == 36)
                    mUserVehicle.setCategory_Description((String) yystack.valueAt(0));
                break;



            case 37:
                if (yyn == 37)
                    try {
                        // Text the format cannot parse is logged as a warning and the date is left
                        // unset. The vehicle is still passed to the handler at its END_OBJECT.
                        mUserVehicle.setFirstRegistrationDate(mFirstRegistrationDateFormat.parse((String) yystack.valueAt(0)));
                    } catch (ParseException e) {
                        Log.w(this, "" + e);
                    }
                break;



            default:
                break;
        }

        yy_symbol_print("-> $$ =", yyr1_[yyn], yyval);

        // The action reads its operands with valueAt, which counts from the current top, so the
        // pop must come after the switch.
        yystack.pop(yylen);

        /* Shift the result of the reduction.  */
        int yystate = yypgoto_[yyr1_[yyn] - yyntokens_] + yystack.stateAt(0);
        // Goto step. yypgoto_ gives an offset for the derived nonterminal; if yycheck_ confirms
        // the entry belongs to the state now on top, yytable_ holds the target, otherwise
        // yydefgoto_ supplies a default. For example, reducing to __any_value__ (46) with state 18
        // on top gives 104 + 18 = 122. yycheck_[122] is 18, so the new state is yytable_[122] =
        // 27.
        if (0 <= yystate && yystate <= yylast_
                && yycheck_[yystate] == yystack.stateAt(0))
            yystate = yytable_[yystate];
        else
            yystate = yydefgoto_[yyr1_[yyn] - yyntokens_];

        // The result is pushed together with the goto state, which keeps the state and value
        // stacks the same height.
        yystack.push(yystate, yyval);
        return YYNEWSTATE;
    }

    /*-------------------------.
    | debug support routines.  |
    `-------------------------*/
    private void yy_symbol_print(String s, int yytype, Object yyvaluep) {
        if (yydebug > 0) {
            final String kind = (yytype < yyntokens_ ? "token" : "nterm");
            yycdebug(s + ' ' + kind + ' ' + yytname_[yytype] + " ("
                    + (yyvaluep == null ? "(null)" : yyvaluep.toString()) + ")");
        }
    }

    /**
     * Whether the given <code>yypact_</code> value indicates a defaulted state.
     *
     * @param yyvalue the value to check
     */
    private static boolean yy_pact_value_is_default_(int yyvalue) {
        return yyvalue == yypact_ninf_;
    }

    /**
     * Whether the given <code>yytable_</code>
     * value indicates a syntax error.
     *
     * @param yyvalue the value to check
     */
    private static boolean yy_table_value_is_error_(int yyvalue) {
        return yyvalue == yytable_ninf_;
    }

    /*-----------------------------------------------.
  | Report on the debug stream that the rule N is going to be reduced.  |
  `-----------------------------------------------*/
    private void yy_reduce_print(int yyrule, YYStack yystack) {
        if (yydebug == 0) {
            return;
        }
        int yylno = yyrline_[yyrule];
        int yynrhs = yyr2_[yyrule];
        /* Print the symbols being reduced, and their result.  */
        yycdebug("Reducing stack by rule " + (yyrule - 1)
                + " (line " + yylno + "), ");

        /* The symbols being reduced.  */
        for (int yyi = 0; yyi < yynrhs; yyi++) {
            yy_symbol_print("   $" + (yyi + 1) + " =", yyrhs_[yyprhs_[yyrule] + yyi],
                    yystack.valueAt((yynrhs) - (yyi + 1)));
        }
    }

    // Returns true once end of input has been shifted in state 6, and false when error recovery
    // runs out of stack or hits end of input. Every call builds a new stack, but the lexer
    // position and mUserVehicle carry over between calls.
    public boolean parse() throws IOException {
        /* Lookahead token; yyempty_ means that none has been read yet.  */
        int yychar = yyempty_;
        /* Lookahead symbol number.  */
        int yytoken = 0;
        int yyn = 0;
        /* Length of the RHS of the rule being reduced.  */
        int yylen = 0;
        int yystate = 0;

        YYStack yystack = new YYStack();

        /* Number of syntax errors so far.  */
        int yynerrs_ = 0;

        /* The semantic value of the lookahead.  */
        Object yylval = null;

        yycdebug("Starting parse\n");
        yyerrstatus_ = 0;

        /* Initialize the stack.  */
        yystack.push(yystate, yylval);

        // The loop is a state machine: label selects the next step, and break or continue
        // re-enters the switch.
        int label = YYNEWSTATE;
        looping:
        for (; ; ) {
            switch (label) {
                case YYACCEPT:
                    return true;

                case YYABORT:
                    return false;

                    /*-------------------------------------------------.
                   | errorlab -- error raised explicitly by YYERROR.  |
                   `-------------------------------------------------*/
                case YYERROR:
                    yystack.pop(yylen);
                    yylen = 0;
                    yystate = yystack.stateAt(0);
                    label = YYERRLAB1;
                    break;

                /*------------------------------------.
                  | yyerrlab -- here on detecting error |
                  `------------------------------------*/
                case YYERRLAB:
                    // If not already recovering from an error, report this error.
                    if (yyerrstatus_ == 0) {
                        ++yynerrs_;
                        if (yychar == yyempty_)
                            yytoken = yyempty_;
                        // When no lookahead was read, yysyntax_error receives yyempty_ and returns
                        // the plain "syntax error" text.
                        yyerror(yysyntax_error(yystate, yytoken));
                    }

                    /* If just tried and failed to reuse lookahead token after an
                      error, discard it.  */
                    if (yyerrstatus_ == 3) {
                        /* Return failure if at end of input.  */
                        if (yychar <= EOF) {
                            // Here yychar is either EOF or yyempty_, since negative numbers became
                            // EOF when read. With no lookahead there is nothing to discard.
                            if (yychar == EOF) {
                                return false;
                            }
                        } else {
                            // Discards the lookahead that failed after recovery, so the next token
                            // is read.
                            yychar = yyempty_;
                        }
                    }

                    label = YYERRLAB1;
                    break;

                /* New state.  The state is already pushed when we come here.  */
                case YYNEWSTATE:
                    yycdebug("Entering state " + yystate + "\n");
                    if (yydebug > 0) {
                        yystack.print(yyDebugStream);
                    }

                    /* Accept?  */
                    if (yystate == yyfinal_) {
                        return true;
                    }

                    /* Take a decision.  First try without lookahead.  */
                    yyn = yypact_[yystate];
                    // The yypact_ value -11 means this state decides without the next token, so no
                    // token is read here.
                    if (yy_pact_value_is_default_(yyn)) {
                        label = YYDEFAULT;
                        continue;
                    }

                    /* Read a lookahead token.  */
                    if (yychar == yyempty_) {
                        yycdebug("Reading a token: ");
                        yychar = yylex();
                        // getLVal reads the lexer's current token, so it must be called right
                        // after yylex.
                        yylval = yylexer.getLVal();
                    }

                    /* Convert token to internal form.  */
                    if (yychar <= EOF) {
                        // Any negative token number is treated as end of input as well.
                        yychar = yytoken = EOF;
                        yycdebug("Now at end of input.\n");
                    } else {
                        yytoken = yytranslate_(yychar);
                        yy_symbol_print("Next token is", yytoken, yylval);
                    }

                    /* If the proper action on seeing token YYTOKEN is to reduce or to
            detect an error, take that action.  */
                    yyn += yytoken;
                    // yyn is now an index into yytable_. It is used only when it is within
                    // 0..yylast_ and yycheck_ confirms it belongs to this state and token;
                    // otherwise the state's default action applies.
                    if (yyn < 0 || yylast_ < yyn || yycheck_[yyn] != yytoken) {
                        label = YYDEFAULT;
                        continue;
                    }

                    /* Reduce or error.  */
                    yyn = yytable_[yyn];
                    // Positive entries are shift targets. The value -1 (yytable_ninf_) is an
                    // error, and any other non-positive value is a negated rule number.
                    if (yyn <= 0) {
                        if (yy_table_value_is_error_(yyn))
                            label = YYERRLAB;
                        else {
                            yyn = -yyn;
                            label = YYREDUCE;
                        }
                        continue;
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
                    // yydefact_ holds the rule to reduce by default, and 0 means a syntax error in
                    // this state.
                    yyn = yydefact_[yystate];
                    if (yyn == 0) {
                        label = YYERRLAB;
                        continue;
                    }

                    label = YYREDUCE;
                    break;

                /*-----------------------------.
                  | yyreduce -- Do a reduction.  |
                  `-----------------------------*/
                case YYREDUCE:
                    // yyr2_ gives the right-hand side length that yyaction pops; for example, rule
                    // 12 pops 4.
                    yylen = yyr2_[yyn];
                    label = yyaction(yyn, yystack, yylen);
                    // yyaction pushed the goto state, so the new current state is read back from
                    // the top.
                    yystate = yystack.stateAt(0);
                    break;

                    /*-------------------------------------------------------------.
                   | yyerrlab1 -- common code for both syntax error and YYERROR.  |
                   `-------------------------------------------------------------*/
                case YYERRLAB1:
                    // The value 3 means three tokens must be shifted before another error is
                    // reported.
                    yyerrstatus_ = 3;
                    // Pop stack until we find a state that shifts the error token.
                    while (true) {
                        // Pops states until one can shift the error token (symbol 1).
                        int yyj = yypact_[yystate];
                        if (!yy_pact_value_is_default_(yyj)) {
                            yyj += UserVehiclesParser.yyterror_;
                            if (0 <= yyj
                                    && yyj <= yylast_
                                    && yycheck_[yyj] == UserVehiclesParser.yyterror_) {
                                yyj = yytable_[yyj];
                                if (0 < yyj) {
                                    yy_symbol_print("Shifting",
                                            yystos_[yyj],
                                            yylval);
                                    label = YYNEWSTATE;
                                    yystate = yyj;
                                    yystack.push(yystate, yylval);
                                    continue looping;
                                }
                            }
                        }
                        // Gives up with false rather than popping the stack's lowest entries.
                        if (yystack.height == 1) {
                            return false;
                        }
                        yystack.pop();
                        yystate = yystack.stateAt(0);
                        if (yydebug > 0)
                            yystack.print(yyDebugStream);
                    }

                default:
                    break;
            }
        }
    }

    /* YYDEFGOTO[NTERM-NUM].  */
    private static final byte yydefgoto_[] = {-1, 3, 20, 33, 4, 9,
            10, 34, 51, 67, 74, 68, 78, 69, 82,
            70, 86, 5, 21};

    /* YYPGOTO[NTERM-NUM].  */
    private static final byte[] yypgoto_ = {-11, -11, -11, -11, 27, -11,
            -11, -11, -11, -11, -11, -11, -11, -11, -11, -11, -11, -10, 104};

    /* YYPACT[STATE-NUM] -- Index in YYTABLE of the portion describing
       STATE-NUM.  */
    private static final byte[] yypact_ = {
            29, -11, -11, 10, 5, 101, -11, -11, -11, -11,
            -11, -11, -11, -11, -11, -11, -11, -11, 110, -11,
            28, -11, 101, 47, 82, -11, -11, -11, -11, -8,
            1, 20, -2, -11, 0, -11, -11, 72, 92, -11,
            -11, -11, -11, 101, -11, 26, 32, 33, 34, 45,
            48, -11, -11, -11, 6, -11, -11, -11, -11, -11,
            -11, 101, -11, 101, 101, 101, 101, 9, 3, 13,
            2, -11, 49, 50, -11, -11, 54, 53, -11, -11,
            56, 57, -11, -11, 58, 60, -11, -11, -11, 101,
            -11, -11, 101, -11, -11, 101, -11, -11, 101
    };

    /* YYDEFACT[S] -- default rule to reduce with in state S when YYTABLE
       doesn't specify something else to do.  Zero means the default is an
       error.  */
    private static final byte[] yydefact_ = {
            0, 10, 38, 0, 0, 4, 1, 3, 13, 11,
            38, 38, 38, 50, 49, 48, 47, 46, 0, 45,
            0, 39, 14, 0, 0, 38, 38, 40, 2, 0,
            0, 0, 0, 38, 0, 43, 44, 0, 0, 6,
            7, 8, 10, 5, 12, 0, 0, 0, 0, 0,
            0, 38, 41, 42, 0, 16, 38, 38, 38, 38,
            37, 15, 9, 18, 23, 28, 33, 0, 0, 0,
            0, 17, 0, 0, 38, 22, 0, 0, 38, 27,
            0, 0, 38, 32, 0, 0, 38, 20, 21, 19,
            25, 26, 24, 30, 31, 29, 35, 36, 34
    };

    /* YYTNAME_[SYMBOL-NUM] -- String name of the symbol SYMBOL-NUM.  */
    private static final String yytname_[] = {
            "$end", "error", "$undefined", "END_ARRAY",
            "END_OBJECT", "START_ARRAY", "START_OBJECT",
            "VALUE_NULL", "VALUE_TRUE", "VALUE_FALSE",
            "VALUE_NUMBER_FLOAT", "VALUE_NUMBER_INT", "FIELD_NAME",
            "VALUE_STRING", "F_STATUS", "F_CAUSE", "F_TEXT",
            "F_USER_VEHICLES", "F_ID", "F_NUMBER_PLATE",
            "F_DISTRICT_CODE", "F_REGISTRATION_NUMBER", "F_MAKE",
            "F_NAME", "F_MODEL", "F_CATEGORY", "F_DESCRIPTION",
            "F_FIRST_REGISTRATION_DATE", "$accept", "document",
            "response_attributes", "response_attribute", "user_vehicles",
            "user_vehicle", "start_user_vehicle",
            "relevant_attributes", "relevant_attribute",
            "number_plate_attributes", "number_plate_attribute",
            "make_attributes", "make_attribute", "model_attributes",
            "model_attribute", "category_attributes",
            "category_attribute", "__any_stuff__", "__any_value__", null
    };

    /* YYRHS -- A `-1'-separated list of the rules' RHS.  */
    private static final byte[] yyrhs_ = {
            29, 0, -1, 6, 45, 30, 4, -1, 5, 32,
            3, -1, -1, 30, 31, 45, -1, 14, 13, -1,
            15, 13, -1, 16, 13, -1, 17, 5, 32, 3,
            -1, -1, 32, 33, -1, 34, 45, 35, 4, -1,
            6, -1, -1, 35, 36, 45, -1, 18, 11, -1,
            19, 6, 45, 37, 4, -1, -1, 37, 38, 45,
            -1, 20, 13, -1, 21, 13, -1, 22, 6, 45,
            39, 4, -1, -1, 39, 40, 45, -1, 18, 11,
            -1, 23, 13, -1, 24, 6, 45, 41, 4, -1,
            -1, 41, 42, 45, -1, 18, 11, -1, 23, 13,
            -1, 25, 6, 45, 43, 4, -1, -1, 43, 44,
            45, -1, 18, 13, -1, 26, 13, -1, 27, 13,
            -1, -1, 45, 46, -1, 45, 12, 46, -1, 45,
            12, 5, 45, 3, -1, 45, 12, 6, 45, 4,
            -1, 45, 5, 45, 3, -1, 45, 6, 45, 4,
            -1, 13, -1, 11, -1, 10, -1, 9, -1, 8,
            -1, 7, -1
    };

    /* YYPRHS[YYN] -- Index of the first RHS symbol of rule number YYN in
  YYRHS.  */
    private static final short[] yyprhs_ = {
            0, 0, 3, 8, 12, 13, 17, 20, 23, 26,
            31, 32, 35, 40, 42, 43, 47, 50, 56, 57,
            61, 64, 67, 73, 74, 78, 81, 84, 90, 91,
            95, 98, 101, 107, 108, 112, 115, 118, 121, 122,
            125, 129, 135, 141, 146, 151, 153, 155, 157, 159,
            161
    };

    /* YYR2[RULE-NUM] -- Number of symbols on the right hand side
        of rule number RULE-NUM.  */
    private static final byte[] yyr2_ = {
            0, 2, 4, 3, 0, 3, 2, 2, 2, 4,
            0, 2, 4, 1, 0, 3, 2, 5, 0, 3,
            2, 2, 5, 0, 3, 2, 2, 5, 0, 3,
            2, 2, 5, 0, 3, 2, 2, 2, 0, 2,
            3, 5, 5, 4, 4, 1, 1, 1, 1, 1,
            1
    };

    /* YYRLINE[YYN] -- Source line where rule number YYN was defined.  */
    private static final short[] yyrline_ = {
            0, 144, 144, 145, 147, 148,
            150, 151, 152, 153, 155, 156,
            158, 166, 169, 170, 172, 174,
            179, 180, 182, 183, 185, 190,
            191, 193, 194, 196, 201, 202,
            204, 205, 207, 212, 213, 215,
            216, 218, 230, 231, 232, 233,
            234, 235, 236, 238, 239, 240,
            241, 242, 243
    };

    /* YYTABLE[YYPACT[STATE-NUM]] -- What to do in state STATE-NUM.
       If positive, shift that token.  If negative, reduce the rule which
       number is the opposite.  */
    private static final byte[] yytable_ = {
            22, 23, 24, 42, 44, 39, 83, 75, 7, 62,
            6, 8, 8, 71, 40, 37, 38, 79, 45, 46,
            84, 76, 47, 43, 48, 49, 77, 50, 85, 72,
            73, 80, 28, 41, 1, 2, 81, 55, 56, 57,
            58, 61, 29, 30, 31, 32, 63, 64, 65, 66,
            35, 59, 11, 12, 13, 14, 15, 16, 17, 18,
            19, 60, 87, 88, 89, 90, 91, 93, 92, 54,
            94, 96, 95, 97, 0, 52, 98, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 36, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 53, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 11, 12, 13, 14,
            15, 16, 17, 18, 19, 25, 26, 13, 14, 15,
            16, 17, 27, 19
    };

    /* YYCHECK -- Validity check for YYTABLE entries.  */
    private static final byte[] yycheck_ = {
            10, 11, 12, 5, 4, 13, 4, 4, 3, 3,
            0, 6, 6, 4, 13, 25, 26, 4, 18, 19,
            18, 18, 22, 33, 24, 25, 23, 27, 26, 20,
            21, 18, 4, 13, 5, 6, 23, 11, 6, 6,
            6, 51, 14, 15, 16, 17, 56, 57, 58, 59,
            3, 6, 5, 6, 7, 8, 9, 10, 11, 12,
            13, 13, 13, 13, 74, 11, 13, 11, 78, 42,
            13, 13, 82, 13, -1, 3, 86, 5, 6, 7,
            8, 9, 10, 11, 12, 13, 4, 5, 6, 7,
            8, 9, 10, 11, 12, 13, 4, 5, 6, 7,
            8, 9, 10, 11, 12, 13, 5, 6, 7, 8,
            9, 10, 11, 12, 13, 5, 6, 7, 8, 9,
            10, 11, 18, 13
    };

    /* YYR1[YYN] -- Symbol number of symbol that rule YYN derives.  */
    private static final byte[] yyr1_ = {
            0, 28, 29, 29, 30, 30, 31, 31, 31, 31,
            32, 32, 33, 34, 35, 35, 36, 36, 37, 37,
            38, 38, 36, 39, 39, 40, 40, 36, 41, 41,
            42, 42, 36, 43, 43, 44, 44, 36, 45, 45,
            45, 45, 45, 45, 45, 46, 46, 46, 46, 46,
            46
    };

    /* YYSTOS[STATE-NUM] -- The symbol number of the accessing symbol of
       state STATE-NUM.  */
    private static final byte yystos_[] = {
            0, 5, 6, 29, 32, 45, 0, 3, 6, 33,
            34, 5, 6, 7, 8, 9, 10, 11, 12, 13,
            30, 46, 45, 45, 45, 5, 6, 46, 4, 14,
            15, 16, 17, 31, 35, 3, 4, 45, 45, 13,
            13, 13, 5, 45, 4, 18, 19, 22, 24, 25,
            27, 36, 3, 4, 32, 11, 6, 6, 6, 6,
            13, 45, 3, 45, 45, 45, 45, 37, 39, 41,
            43, 4, 20, 21, 38, 4, 18, 23, 40, 4,
            18, 23, 42, 4, 18, 26, 44, 13, 13, 45,
            11, 13, 45, 11, 13, 45, 13, 13, 45
    };
}
