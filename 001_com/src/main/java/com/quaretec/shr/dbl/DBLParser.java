/*
 * Tokenizes DBL text with a StreamTokenizer and passes each token to the hooks of a ParserHelper,
 * any of which ends the parse by returning false. Words starting with '@' are directives: @INCLUDE
 * reads a bracketed name, looks it up as a bio query expression in Metadata, and splices its query
 * string into the unread input through InsertableStringReader. Other '@' words go to a map of
 * TokenCallbacks keyed by upper-cased name. Callbacks can pull bracketed arguments with the
 * get*Arg methods, which advance the same tokenizer the main loop reads from. The reader is closed
 * when parse returns or throws, so each parser serves a single parse.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Map;

/**
 * Makes handling DBL files much easier.
 */

class DBLParser {

    private StreamTokenizer st;
    /**
     * Shared with st: text inserted here is what st tokenizes next.
     */
    private final InsertableStringReader r;

    /**
     * Decides what to do every time a new token comes along.
     */

    static class ParserHelper {

        private final Map TokenCallbacks;
        private final TokenCallback defaultTokenCallback;

        /**
         * Fetched from Metadata on the first include and reused after that.
         */
        private Metadata meta = null;

        /**
         * Default for unmapped directives; it accepts any token and lets parsing continue.
         */
        private static final TokenCallback TRIVIALCALLBACK = new TokenCallback() {
                public boolean evaluate(DBLParser parser, String token) { return true; }
            };

        public ParserHelper(Map tokenCallbacks, TokenCallback defaultCallBack) {
            this.TokenCallbacks = tokenCallbacks;
            this.defaultTokenCallback = defaultCallBack;
        }

        public ParserHelper(Map tokenCallbacks) {
            this(tokenCallbacks, TRIVIALCALLBACK);
        }

        // resolves the named bio query expression to its query string

        private final String include(String arg) {

            boolean foundit=false;

            // Lazy lookup, so a helper that never meets @INCLUDE never touches Metadata.
            if (meta == null) {
                meta = Metadata.getInstance();
            }

            if (meta == null) {
                throw new RuntimeException("No metadata cache was available");
            } else {
                // On a hit, arg becomes the query string. On a miss it keeps the name, which the
                // error message below then reports.
                IBioQueryExpression bqe = this.meta.getBioQueryExpression(arg);
                if ( bqe != null) {
                    foundit=true;
                    arg=bqe.getQueryString();
                } 
            }

            if(!foundit) {
                throw new RuntimeException("Bio query expression named: " + arg + " was not found");
            }

            return arg;
        }



        //
        // the interface that the user of the parser uses to track events
        // note that returning false means "terminate the parse process"
        // all of these happen at parse time. Any before-the-fact data (eg, translation
        // tables) should be defined on the inheriting object before.
        //

        protected boolean eof(DBLParser p) throws EpiException, IOException { return true;}
        protected boolean eol(DBLParser p) throws EpiException, IOException { return true;}
        protected boolean number(double nval, DBLParser p) throws EpiException, IOException { return true;}

        /**
         * Unmapped names go to defaultTokenCallback, and the callback's boolean return becomes the
         * parse's continue flag.
         */
        private final boolean token(String token, DBLParser p) throws EpiException, IOException {
            token=String.valueOf(token).toUpperCase();
            TokenCallback strat = (TokenCallback)this.TokenCallbacks.get(token);

            if (strat == null) {
                return (this).defaultTokenCallback.evaluate(p, token);
            } else {
                return strat.evaluate(p, token);
            }
        }

        protected boolean word(String word, DBLParser p) throws EpiException, IOException { return true;}
        protected boolean quotedString(char quoteType, String qs, DBLParser p) throws EpiException, IOException {return true;}
        protected boolean ordinaryChar(char c, DBLParser p) throws EpiException, IOException {return true;}

    }

    /**
     * A Reader that lets text be inserted ahead of the unread input.
     */

    static class InsertableStringReader extends Reader {

        /**
         * Characters read from the current sr since the last insert. insert uses it to drop the
         * part already consumed.
         */
        int count = 0;
        StringReader sr;
        String s;

        public InsertableStringReader(String input) {
            this.s = input;
            this.sr = new StringReader(this.s);
        }

        /**
         * StreamTokenizer(Reader) reads through this single-char method, so count covers every
         * character it took.
         */
        public int read() throws IOException {
            count++;
            return sr.read();
        }

        public void insert(String input) {
            // Example: s="abc]rest" with 4 characters read, insert("Q") gives "Qrest". The
            // inserted text is read first, then the remainder.
            this.s = input+this.s.substring(this.count);

            this.count = 0;
            this.sr = new StringReader(this.s);
        }

        /**
         * Only read() is supported, because bulk reads, skip or mark/reset would bypass or
         * invalidate count.
         */
        private final static void nope() {
            throw new UnsupportedOperationException("You may read only one character at a time.");
        }

        public int read(char[] c, int o, int l) throws IOException { nope(); return 0; }
        public int read(char[] c) throws IOException { nope(); return 0; }
        public long skip(long l) { nope(); return (long)0.0; }
        public void reset() { nope(); }
        public void mark(int l) { nope(); }

        public void close() { sr.close(); }

        public int getCount() { return count; }
    }

    /**
     * Hides some of the fun of setting up a StreamTokenizer.
     */

    DBLParser(String input) throws IOException {
        // Words are letters, '@' and '_' only, so digits split off as numbers. Space and tab are
        // made ordinary, so they reach ordinaryChar instead of being skipped. Making '.' ordinary
        // stops it from being read as part of a number, so "3.5" arrives as 3, '.', 5.
        this.r = new InsertableStringReader(input);
        this.st = new StreamTokenizer(this.r);

        this.st.wordChars('@', '@');
        this.st.wordChars('_', '_');
        this.st.wordChars('a', 'z');
        this.st.wordChars('A', 'Z');

        this.st.ordinaryChar('\t');
        this.st.ordinaryChar(' ');
        this.st.ordinaryChar('[');
        this.st.ordinaryChar(']');
        this.st.ordinaryChar('.');
    }

    /**
     * Returns the bracketed number, or null if there was none
     */

    Integer getOptionalIntegerArg() throws IOException {

        // Reads "[n]", e.g. "[7]" gives 7. Without '[' the token is pushed back, so the caller's
        // next read sees it again.
        this.st.nextToken();
        int ret=-1;

        if (this.st.ttype=='[') {
            this.st.nextToken();

            if( this.st.ttype!=StreamTokenizer.TT_NUMBER ) {
                System.out.println("Expected a number, got something else");
                // The tokens read so far stay consumed.
                return null;
            }

            ret=(int) this.st.nval;
            this.st.nextToken();

            if( this.st.ttype!=']' ) {
                System.out.println("Expected a close bracket, got something else");
            }

            // The number is returned even if the close bracket was missing.
            return new Integer(ret);

        } else {

            this.st.pushBack();

            return null;
        }
    }

    /**
     * Generic args tokenizer
     */

    Object[] getArgs(int maxargs) throws IOException {

        // Collects words, quoted strings and numbers (as Double) in order until ']' or EOF,
        // skipping other tokens such as commas and spaces. Example: "[a, 2]" gives {"a", 2.0,
        // null, ...}. A value beyond maxargs raises ArrayIndexOutOfBoundsException.
        Object[] ret = new Object[maxargs];
        this.st.nextToken();
        int i=0;

        // if there is nothing to be had, we return a bag of nulls

        if(this.st.ttype!='[') {
            this.st.pushBack();
            return ret;
        }

        for(;;) {
            // The first pass sees the '[' itself, which matches no case.
            switch (this.st.ttype) {
                case StreamTokenizer.TT_WORD:
                case '\'':
                case '\"':
                    ret[i++] = this.st.sval;
                    break;

                case StreamTokenizer.TT_NUMBER:
                    ret[i++] = new Double(this.st.nval);
                    break;

            }

            this.st.nextToken();

            // The closing ']' is consumed here and not pushed back.
            if(this.st.ttype==']' || this.st.ttype==StreamTokenizer.TT_EOF) { break; }
        }

        return ret;
    }

    /**
     * Returns the bracketed number, or null if it wasn't there
     */

    Integer getIntegerArg() throws IOException {
        // Unlike getOptionalIntegerArg, this also accepts a comma after the number. A token that
        // is not '[' is consumed rather than pushed back.
        this.st.nextToken();
        int ret=-1;

        if (this.st.ttype=='[') {
            this.st.nextToken();

            if( this.st.ttype!=StreamTokenizer.TT_NUMBER ) {
                System.out.println("Expected a number, got something else");
                return null;
            }

            ret=(int) this.st.nval;
            this.st.nextToken();

            if( this.st.ttype!=']' && this.st.ttype!=',') {
                System.out.println("Expected a close bracket or comma, got something else");
            }

            return new Integer(ret);
        }

        System.out.println("Expected a numeric argument but got nothing"); return null;
    }

    String getStringArg() throws IOException {
        return getStringArg(false);
    }

    String getOptionalStringArg() throws IOException{
        return getStringArg(true);
    }

    /**
     * Expects "[word]" or "['quoted']" and returns the word or the quoted text.
     */
    private String getStringArg(boolean isOptional) throws IOException{
        this.st.nextToken();
        String ret = null;

        if (this.st.ttype=='[') {
            this.st.nextToken();

            if( this.st.ttype != StreamTokenizer.TT_WORD && this.st.ttype != '\'' && this.st.ttype != '\"' ) {

                // For an optional arg, "[]" gives null with both brackets consumed.
                if (this.st.ttype == ']' && isOptional) {
                    return null;
                } else {
                    System.out.println("Expected a word or quoted string but got something else");
                    return null;
                }
            }

            ret=this.st.sval;
            this.st.nextToken();

            if( this.st.ttype!=']' ) {
                System.out.println("Expected a close bracket, got something else");
            }

            return ret;

        } else if (isOptional) {

            // A missing optional arg leaves the token for the next read.
            this.st.pushBack();
        } else {

            System.out.println("Expected a string argument but got nothing");
        }

        return ret;
    }

    // -------------------------- the main driver -------------------------------

    void parse(ParserHelper callback) throws EpiException, IOException {

        String s = "";
        char c = ' ';

        try{

            // Each pass takes one token and routes it to a hook. A false return breaks out of the
            // labelled loop.
            loop: while(this.st.nextToken()!=StreamTokenizer.TT_EOF) {

                switch (this.st.ttype) {

                case StreamTokenizer.TT_EOF:
                    if(!callback.eof(this)) {break loop;}
                    break;

                case StreamTokenizer.TT_EOL:
                    if(!callback.eol(this)) {break loop;}
                    break;

                case StreamTokenizer.TT_NUMBER:
                    if(!callback.number( this.st.nval, this)) {break loop;}
                    break;

                case StreamTokenizer.TT_WORD:
                    s = this.st.sval;

                    // Only the tokenizer's word characters can follow '@', so directive names are
                    // letters and '_'.
                    if(s.charAt(0)=='@') {

                        s=s.substring(1);

                        // Compared case-sensitively against the upper-case constants.
                        if(TOKEN_INCLUDE.equals(s)) {
                            // we get an argument and call include; the text it returns is
                            // inserted into the reader ahead of the remaining input.

                            String arg = this.getStringArg();
                            // The text returned by include is placed ahead of the unread input.
                            // continue then tokenizes it like any other input.
                            this.r.insert(callback.include(arg));

                            continue;

                        } else if(TOKEN_IF.equals(s)) {

                            // IF and any IS_-prefixed directive are rejected with
                            // UnsupportedOperationException.
                            throw new UnsupportedOperationException();

                        } else if(s.startsWith(TOKEN_IS_)) {

                            throw new UnsupportedOperationException();
                        }

                        // otherwise we check it against the callback. if the callback is the default
                        // callback, then we ALWAYS DO IT.

                        if(!callback.token(this.st.sval.substring(1), this)) {break loop;}
                        break;

                    }

                    // A plain word, i.e. one that does not start with '@'.
                    if(!callback.word(s, this)) {break loop;}

                    break;

                default:

                    // For quoted strings StreamTokenizer sets ttype to the quote character and
                    // sval to the text between the quotes.
                    if(this.st.ttype=='\'' || this.st.ttype=='\"') {
                        c = (char)this.st.ttype; s=this.st.sval;
                        if(!callback.quotedString(c, s, this)) {break loop;}

                    } else {
                        if(!callback.ordinaryChar((char) this.st.ttype, this)) {break loop;}
                    }

                }
            }
        }

        finally{
            // Closing in finally means the reader is closed even when a callback throws, so the
            // parser cannot parse again.
            this.r.close();
        }
    }

    // ---------------------interfaces to be implemented-----------------------------------

    /**
     * Supplies text for insertion.
     */

    static abstract class IncludeHandler {

        abstract String include(String v);
    }

    /**
     * Must be implemented if you want the TokenCallbacks Map to actually do anything
     */

    static abstract class TokenCallback {
        /**
         * Returning false makes parse stop after this token.
         */
        public abstract boolean evaluate(DBLParser p, String token) throws EpiException, IOException;
    }


    /**
     * Directive names as written after '@', matched case-sensitively in parse.
     */
    public static final String TOKEN_INCLUDE="INCLUDE";
    public static final String TOKEN_IF="IF";
    public static final String TOKEN_IS_="IS_";

}
